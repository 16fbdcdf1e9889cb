/*
 * The kinds of form. FormManager2 compares these by identity when it filters forms by type.
 */
package com.jalsanex.nebulacxsdk;

enum FormType {
    code,

    mobileInvitation,
}
