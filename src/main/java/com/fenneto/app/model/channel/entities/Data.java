/*
 * Gson model whose brand field takes the response's tru object, the query's root.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("tru")
    public Brand brand;
}
