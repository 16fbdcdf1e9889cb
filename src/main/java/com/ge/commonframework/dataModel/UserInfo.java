/*
 * Fourteen private fields have plain getters and setters, and toXmlString writes them as a run of
 * sibling elements with no enclosing root, so the caller adds the wrapper. Text fields are escaped
 * on the way out, and the two question ids are written as decimal numbers.
 */
package com.ge.commonframework.dataModel;

/** Account details as the legacy cloud's XML carries them. */
public class UserInfo {
    private String fristName;
    private String lastName;
    private String address;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String phone;
    /**
     * Unset ids stay 0, and that 0 is written in the XML.
     */
    private int challengeQuestion1;
    private int challengeQuestion2;
    private String answer1;
    private String answer2;
    private String password;

    public String getFristName() { return fristName; }
    public void setFristName(String fristName) { this.fristName = fristName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getChallengeQuestion1() { return challengeQuestion1; }
    public void setChallengeQuestion1(int challengeQuestion1) { this.challengeQuestion1 = challengeQuestion1; }
    public int getChallengeQuestion2() { return challengeQuestion2; }
    public void setChallengeQuestion2(int challengeQuestion2) { this.challengeQuestion2 = challengeQuestion2; }
    public String getAnswer1() { return answer1; }
    public void setAnswer1(String answer1) { this.answer1 = answer1; }
    public String getAnswer2() { return answer2; }
    public void setAnswer2(String answer2) { this.answer2 = answer2; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    /** The detail elements in the order postAccountDetail sends them; the password only when asked. */
    public String toXmlString(boolean withPassword) {
        StringBuilder xml = new StringBuilder();
        // When withPassword is true, the password comes first, ahead of every other element.
        if (withPassword) xml.append("<password>").append(escapeXml(password)).append("</password>");
        // escapeXml passes null through, and StringBuilder appends it as the text "null", so an
        // unset field gives e.g. <firstname>null</firstname>.
        xml.append("<firstname>").append(escapeXml(fristName)).append("</firstname>");
        xml.append("<lastname>").append(escapeXml(lastName)).append("</lastname>");
        xml.append("<address>").append(escapeXml(address)).append("</address>");
        xml.append("<address2>").append(escapeXml(address2)).append("</address2>");
        xml.append("<city>").append(escapeXml(city)).append("</city>");
        xml.append("<state>").append(escapeXml(state)).append("</state>");
        xml.append("<zip>").append(escapeXml(zip)).append("</zip>");
        xml.append("<country>").append(escapeXml(country)).append("</country>");
        xml.append("<phone>").append(escapeXml(phone)).append("</phone>");
        // Ints need no escaping and go in as decimal text, e.g. 3 gives
        // <challengequestionid1>3</challengequestionid1>.
        xml.append("<challengequestionid1>").append(challengeQuestion1).append("</challengequestionid1>");
        xml.append("<challengequestionid2>").append(challengeQuestion2).append("</challengequestionid2>");
        xml.append("<challengeanswer1>").append(escapeXml(answer1)).append("</challengeanswer1>");
        xml.append("<challengeanswer2>").append(escapeXml(answer2)).append("</challengeanswer2>");
        // The result has no root element, e.g. with withPassword false it starts with <firstname>
        // and ends with </challengeanswer2>.
        return xml.toString();
    }

    private static String escapeXml(String s) {
        // Null is returned as is, not turned into an empty string.
        if (s == null) return null;
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again: "a<b" gives "a&lt;b", whereas replacing the ampersand last would give
        // "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
