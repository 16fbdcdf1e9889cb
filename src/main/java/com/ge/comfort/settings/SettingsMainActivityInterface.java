/*
 * Lets a settings fragment set its host's toolbar title by string resource.
 */
package com.ge.comfort.settings;

public interface SettingsMainActivityInterface {
    void setToolbarTitle(int titleId);
}
