/*
 * Holds a single text message from a recipe result.
 */
package com.ge.commonframework.https.jsonstructure.scantocook.reciperesult

data class Notification(
    val message: String
)
