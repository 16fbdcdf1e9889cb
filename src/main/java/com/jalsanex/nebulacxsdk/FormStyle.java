/*
 * Serializable holder for a form's display texts (title, subtitle, button, footer and close text)
 * and a flag for whether a close button is shown.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;

class FormStyle implements Serializable {

    /**
     * Defaults to false until it is set. The string fields stay null until their setters are
     * called.
     */
    private boolean showCloseButton;
    private String subtitle;
    private String buttonText;
    private String footerText;
    private String closeText;

    private String title;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getCloseText() {
        return closeText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public String getTitle() {
        return title;
    }
}
