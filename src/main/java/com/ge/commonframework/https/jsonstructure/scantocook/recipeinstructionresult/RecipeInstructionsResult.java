package com.ge.commonframework.https.jsonstructure.scantocook.recipeinstructionresult;

/** Reply model of a service this app's HttpManager names but never calls; no field is read. */
public class RecipeInstructionsResult {
}
