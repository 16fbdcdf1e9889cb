/*
 * Declares a final type implementing the androidx ViewBinding interface, with an empty body.
 */
package com.ge.comfort.databinding;

import androidx.viewbinding.ViewBinding;

public final class IncludeAppBarBinding implements ViewBinding {}
