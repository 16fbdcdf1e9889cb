/*
 * Groups Gson models for recipe search. RecipeSearchinfo holds the filter categories, each a list
 * of Data options. RecipeSearchMap and RecipeSearchList wrap RecipeSearchResult collections,
 * either keyed by string or as a flat list.
 */
package com.ge.commonframework.https.jsonstructure.advantium

import com.ge.commonframework.https.jsonstructure.scantocook.recipesearch.RecipeSearchResult
import com.google.gson.annotations.SerializedName

class AdvantiumRecipeData {
    data class Data(
            @SerializedName("value")
            var value: String,
            @SerializedName("displayString")
            val displayString: String,
            var isSelected: Boolean
    )

    data class RecipeSearchinfo(
            @SerializedName("kind")
            val kind: String,
            @SerializedName("mainIngredient")
            val mainIngredient: List<Data>,
            @SerializedName("course")
            val course: List<Data>,
            @SerializedName("season")
            val season: List<Data>,
            @SerializedName("cuisine")
            val cuisine: List<Data>,
            @SerializedName("dietaryPreference")
            val dietaryPreference: List<Data>
    )

    data class RecipeSearchPreferences(
            val preferences: List<String>
    )

    data class RecipeSearchMap(
            var value: Map<String, ArrayList<RecipeSearchResult>>
    )

    data class RecipeSearchList(
            var value: ArrayList<RecipeSearchResult>
    )
}
