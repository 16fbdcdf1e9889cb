/*
 * Holds process-wide static settings that choose between a production set and a field set of
 * service addresses and credentials. Each getter reads the prod bit of configFlags through
 * isProdEnvironment on every call, so a flag change takes effect on the next call without any
 * reset. Credentials and redirect URIs are filled by the setters, which take the production value
 * first and the field value second. URLs are built as host plus path, with no scheme.
 */
package com.ge.commonframework;

public class GlobalConfig {

    /**
     * Each endpoint is kept as a pair of constants with the same path, one on each of the two API
     * hosts.
     */
    private static final String applianceApiUrl = "api.homecloud.example"+"/v1/appliance";
    private static final String applianceApiFldUrl = "api-fld.homecloud.example"+"/v1/appliance";

    private static final String timezoneApiUrl = "api.homecloud.example" + "/v1/timezone";
    private static final String timezoneApiFldUrl = "api-fld.homecloud.example" + "/v1/timezone";

    private static final String mdtApiUrl = "api.homecloud.example" + "/v1/mdt";
    private static final String mdtApiFldUrl = "api-fld.homecloud.example" + "/v1/mdt";

    private static String prodClientId = "";
    private static String fldClientId = "";

    private static String prodClientSecret = "";
    private static String fldClientSecret = "";

    private static String prodNestRedirect = "";
    private static String fldNestRedirect = "";

    private static String prodDrsRedirect = "";
    private static String fldDrsRedirect = "";

    private static String prodPgRedirect = "";
    private static String fldPgRedirect = "";

    private static String prodOAuthRedirect = "";
    private static String fldOAuthRedirect = "";

    private static String prodApiKey = "";
    private static String fldApiKey = "";

    private static String prodAltToken = "";
    private static String fldAltToken = "";

    /**
     * Public and mutable, so it is read and written directly, with no setter.
     */
    public static String locale = "";

    public static String region = "";

    public static String brand = "";

    /**
     * Bit set read by isProdEnvironment (value 2) and isLogoHidden (value 4). It starts at 0, so
     * the field environment is used until setConfigFlags sets the value 2 bit.
     */
    public static int configFlags;


    public GlobalConfig() {
        // No arg constructor.
    }

    /**
     * The mask yields only 0 or 2, so the test also holds for negative flags. For example, flags 6
     * means production with the logo hidden, and flags 4 means field with the logo hidden.
     */
    public static boolean isProdEnvironment() {
        // flag bit 2 selects the production environment
        return  (configFlags & 2) > 0;
    }

    public static String getAuthPath() { return "/oauth2/auth"; }

    /**
     * Both aliases delegate to getTokenUrl, so they follow the environment at call time.
     */
    public static String getTokenEndpoint() { return getTokenUrl(); }

    public static String getTokenUrlCompat() { return getTokenUrl(); }

    public static String getTokenUrl() {
        return isProdEnvironment() ?
                "accounts.homecloud.example" + "/oauth2/token" :
                "accounts-fld.homecloud.example" + "/oauth2/token";
    }

    public static String getAccessTokenUrl() {
        return isProdEnvironment() ?
                "accounts.homecloud.example" + "/oauth2/getoken" :
                "accounts-fld.homecloud.example" + "/oauth2/getoken";
    }

    public static String getLoginUrl() {
        return isProdEnvironment() ?
                "accounts.homecloud.example" + "/consumer/login" :
                "accounts-fld.homecloud.example" + "/consumer/login";
    }

    public static String getApplianceApiUrl() {
        return isProdEnvironment() ? applianceApiUrl : applianceApiFldUrl;
    }

    public static String getRegisterUrl() {
        return isProdEnvironment() ?
                "accounts.homecloud.example" + "/account/register" :
                "accounts-fld.homecloud.example" + "/account/register";
    }

    public static String getMdtApiUrl() {
        return isProdEnvironment() ? mdtApiUrl : mdtApiFldUrl;
    }

    public static String getClientId() {
        return isProdEnvironment() ? prodClientId : fldClientId;
    }

    public static String getClientSecret() {
        return  isProdEnvironment() ? prodClientSecret : fldClientSecret;
    }

    public static String getOAuthRedirect() {
        return isProdEnvironment() ? prodOAuthRedirect : fldOAuthRedirect;
    }

    /**
     * Bare host names without a path, for callers that build their own URLs.
     */
    public static String getAccountsHost() {
        return isProdEnvironment() ?
                "accounts.homecloud.example" :
                "accounts-fld.homecloud.example";
    }

    public static String getApiHost() {
        return isProdEnvironment() ?
                "api.homecloud.example" :
                "api-fld.homecloud.example";
    }

    /**
     * Aliases for the register and forgot-password URLs.
     */
    public static String getCreateAccountAddress() { return getRegisterUrl(); }

    public static String getForgotPasswordAddress() { return getForgotPasswordUrl(); }

    public static String getForgotPasswordUrl() {
        return isProdEnvironment() ?
                "accounts.homecloud.example" + "/consumer/forgotpwd/display" :
                "accounts-fld.homecloud.example" + "/consumer/forgotpwd/display";
    }

    public static String getAltToken() {
        return isProdEnvironment() ? prodAltToken : fldAltToken;
    }

    public static String getApiKey() {
        return isProdEnvironment() ? prodApiKey : fldApiKey;
    }

    /**
     * Stores both keys at once; getApiKey picks one of them on each call from the current flags.
     */
    public static void setApiKeys(String prodKey, String fldKey) {
        prodApiKey = prodKey;
        fldApiKey = fldKey;
    }

    /**
     * Flag bit 4 hides the brand logo.
     */
    public static boolean isLogoHidden() {
        return (configFlags & 4) > 0;
    }

    /**
     * Where the framework's servers are: the base URL (e.g. http://127.0.0.1:8080/) of a stand-in
     * named by the system property "comfort.stub", or null when it is unset, and then each
     * server's own address stands.
     */
    public static String getStubBase() {
        String base = System.getProperty("comfort.stub");
        // An unset or empty property gives null. Otherwise a trailing slash is added when missing,
        // so "base" and "base/" both return "base/".
        return base == null || base.isEmpty() ? null : base.endsWith("/") ? base : base + "/";
    }

    /**
     * Any int is accepted. Bit 2 selects production, bit 4 hides the logo.
     */
    public static void setConfigFlags(final int flags) {
        // Replaces every bit at once, so callers must pass all the flags they want kept.
        configFlags = flags;
    }

    /**
     * The second argument becomes the client id that is returned while the value 2 bit is clear.
     */
    public static void setClientIds(String prodClientId, String qaClientId) {
        GlobalConfig.prodClientId = prodClientId;
        GlobalConfig.fldClientId = qaClientId;
    }

    public static void setRedirectBases(String prodBase, String qaBase)
    {
        prodOAuthRedirect = prodBase.concat("://oauth/redirect");
        fldOAuthRedirect = qaBase.concat("://oauth/redirect");

        prodNestRedirect = prodBase.concat("://nest");
        fldNestRedirect = qaBase.concat("://nest");

        prodDrsRedirect = prodBase.concat("://drs");
        fldDrsRedirect = qaBase.concat("://drs");

        prodPgRedirect = prodBase.concat("://pg");
        fldPgRedirect = qaBase.concat("://pg");
    }

    /**
     * Same argument order as setClientIds: production first, then field.
     */
    public static void setClientSecrets(String prodKey, String qaKey) {
        prodClientSecret = prodKey;
        fldClientSecret = qaKey;
    }

}
