/*
 * Callback interface with one boolean method; ApplianceMainActivity implements it to allow its
 * next privacy policy check.
 */
package com.ge.comfort.Interface;

public interface IPrivacyPolicy {
    void onPrivacyPolicyChanged(boolean changed);
}
