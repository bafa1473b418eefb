/*
 * Base for mock objects that build lists; quantity sets the list size, five by default.
 */
package com.valdano.trutv.mockdata;

import com.lanvenix.mockdata.MockObject;

public abstract class QuantifiableMockObject<Result> implements MockObject<Result>{
	public int quantity = 5;
}
