/*
 * Empty model type with no fields or behavior of its own.
 */
package tv.freewheel.staticlib.renderers.vast.model;

public class NonLinear {

}
