/*
 * Models one connected appliance as a mutable record. Its identity, status, model, name and type
 * are kept both in its own fields and in a ProductInfoDataModel that is published through a
 * LiveData. Raw attribute values arrive in a map keyed by codes such as "0x0001". updateValues
 * stores them and derives from them the model, the nickname, the serial number and, if still
 * unset, the appliance type, translating hex text to ASCII. Most setters ignore null and keep both
 * copies in step. A second set of accessors exposes the same fields under other names.
 */
package com.ge.commonframework.applianceManager;

import androidx.lifecycle.MutableLiveData;

import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.utilities.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class Appliance {

    /**
     * Fields start as empty strings, so the getters return "" rather than null before anything is
     * set.
     */
    private String productId = "";
    private String status = "";
    private String serialNumber = "";
    private String model = "";
    private String applianceName = "";
    private String applianceType = "";
    private String encodedId = "";
    private String version = "";
    private String displayStatus = "";
    private String subtype = "";
    private String category = "";
    /**
     * Derived from status: true only when status equals "available" ignoring case, unless
     * setAvailable overrides it.
     */
    private Boolean available = false;
    /**
     * Holds the OTA states and the snooze time that the extra-data accessors read and write.
     */
    private HashMap<String, String> extraData = new HashMap<>();
    private List items = new ArrayList();
    private ProductInfoDataModel productInfo = new ProductInfoDataModel();

    /**
     * Holds the same productInfo object from construction onward; the setters change that object
     * in place rather than setting a new value.
     */
    private final MutableLiveData liveProductInfo = new MutableLiveData();
    /**
     * Attribute values keyed by code. putValue and getValue lowercase the key, so "0x000A" and
     * "0x000a" are the same entry.
     */
    private HashMap valueMap = new HashMap();

    //default constructor
    public Appliance() {

        // MutableLiveData.setValue must be called on the main thread, so an Appliance must be
        // constructed there.
        this.liveProductInfo.setValue(this.productInfo);

    }

    public Appliance(String prodId, String appStatus) {

        this.productId = prodId;

        this.liveProductInfo.setValue(this.productInfo);

        this.productInfo.setJid(prodId);
        this.productInfo.setPresence(appStatus);
        this.status = appStatus;

        // appStatus must not be null. Any value other than "available" in any case, such as
        // "unavailable", marks the appliance unavailable.
        if (appStatus.equalsIgnoreCase("available")) {
            this.available = true;
        } else {
            this.available = false;
        }

    }


        // maps the two-character type code to a readable appliance type
        public static String decodeApplianceType(final String typeString) {
            // Matching is exact and case-sensitive: "0a" is Air Conditioner, but "0A" falls to
            // Unknown, as does any unlisted code such as "13". A null code throws
            // NullPointerException. Both "0b" and "11" map to Cooktop.
            switch (typeString) {
                case "00":
                    return "Water Heater";
                case "01":
                    return "Dryer";
                case "02":
                    return "Washer";
                case "03":
                    return "Fridge";
                case "04":
                    return "Microwave";
                case "05":
                    return "Advantium";
                case "06":
                    return "Dishwasher";
                case "07":
                    return "Oven";
                case "08":
                    return "Electric Range";
                case "09":
                    return "Gas Range";
                case "0a":
                    return "Air Conditioner";
                case "0b":
                case "11":
                    return "Cooktop";
                case "0c":
                    return "Hearth Oven";
                case "0e":
                    return "Split Air Conditioner";
                case "0d":
                    return "Gas Cooktop";
                case "0f":
                    return "Hood";
                case "10":
                    return "Home Water Filter";
                case "15":
                    return "Water Softener";
                case "17":
                    return "Combination Washer / Dryer";
                case "1a":
                    return "Caf\u00e9 Coffee Maker";
                case "16":
                    return "Portable AC";
                case "14":
                    return "Zoneline";
                case "12":
                    return "Delivery Box";
                case "18":
                    return "Dual Zone Wine Chiller";
                case "19":
                    return "Beverage Center";
                case "1b":
                    return "Opal Ice Maker";
                case "FF":
                default:
                    return "Unknown";
            }
        }

    private void updateApplianceType() {
        // Decodes the serial number field as the type code, so the result depends on what
        // updateValues or setSerialNumber stored there.
        applianceType = decodeApplianceType(serialNumber);
        productInfo.setType(applianceType);
    }

    public void setCategory(String category) {
        if (category != null) {
            this.category = category;
        }
    }

    public void setSerialNumber(String serialNumber) {
        if (serialNumber != null) {
            this.serialNumber = serialNumber;
            productInfo.setSerialNumber(serialNumber);
        }
    }

    public void clearValues() {
        this.valueMap.clear();
    }


    public String getDisplayStatus() {
        return displayStatus;
    }

    public String getSubtype( ) {
        return subtype;
    }

    public String getValue(String attribute) {
        // Lowercased to match putValue. A null attribute throws, and a missing key gives "" rather
        // than null.
        attribute = attribute.toLowerCase();
        if (this.valueMap != null && this.valueMap.containsKey(attribute)) {
            return (String) this.valueMap.get(attribute);
        }
        return "";
    }

    public boolean isAvailable() {
        return available;
    }

    public String getJid() {
        return productId;
    }

    public String getPresence() {
        return status;
    }

    public String getNickName() {
        return applianceName;
    }

    public void setNickName(String nickName) {
        // A nickname set directly is taken as plain text, without hex translation.
        setApplianceName(nickName, true);
    }

    // The names under which the appliance manager reads and writes these fields.
    public String getType() { return applianceType; }
    public void setType(String type) { setApplianceType(type); }
    public String getMacAddress() { return getEncodedId(); }
    public void setMacAddress(String macAddress) { setEncodedId(macAddress); }
    public void setJid(String jid) { setProductId(jid); }
    public void setPresence(String presence) { setStatus(presence); }
    public String getModelNumber() { return model; }
    /** A model number from the cloud is the ERD's hex text, which is translated. */
    public void setModelNumber(String modelNumber, boolean fromCloud) { setModel(modelNumber, !fromCloud); }
    /**
     * The flag is ignored; the serial number is stored as given either way.
     */
    public void setSerialNumber(String serialNumber, boolean fromCloud) { setSerialNumber(serialNumber); }
    public String getErdValue(String erd) { return getValue(erd); }
    /**
     * The ERD accessors go through the value map, so their keys are lowercased in the same way.
     */
    public void setErdValue(String erd, String value) { putValue(erd, value); }

    /** OTA states and the snooze time are kept among the extra data, "" until set. */
    public String getACMOta() { return extra("acmOta"); }
    public void setACMOta(String value) { extraData.put("acmOta", value); }
    public String getAppOta() { return extra("appOta"); }
    public void setAppOta(String value) { extraData.put("appOta", value); }
    public String getSnooze() { return extra("snooze"); }
    public void setSnooze(String value) { extraData.put("snooze", value); }

    private String extra(String key) {
        Object value = extraData.get(key);
        // Missing keys read as "", so callers never see null.
        return value == null ? "" : (String) value;
    }

    public String getProductId() {
        return productId;
    }

    public String getEncodedId() {
        // Computed from productId on the first read and then cached. A later setProductId does not
        // change a cached id; only setEncodedId replaces it.
        if (encodedId == null || encodedId.isEmpty()) encodedId = AccountUtil.encodeId(productId);
        return encodedId;
    }


    public String getModel() {
        return model;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public String getStatus() {
        return status;
    }

    public String getApplianceName() {
        return this.applianceName;
    }


    public String getCategory( ) { return category; }

    public String getSerialNumber() {

        return serialNumber;
    }

    public void setDisplayStatus(String status) {
        if (status != null) {
            displayStatus = status;
        }
    }

    public void updateValues(HashMap updatedValueMap) {

        if (updatedValueMap != null) {


            // Each key in the update replaces its old entry, and other keys are kept. Keys go in
            // as given, without the lowercasing that putValue applies.
            this.valueMap.keySet().removeAll(updatedValueMap.keySet());
            this.valueMap.putAll(updatedValueMap);

            // The value is hex text that setModel translates to ASCII. A missing model code leaves
            // the current model unchanged, because setModel ignores empty text.
            String modActual = (String)updatedValueMap.get("0x0001");
            if (modActual == null) modActual = "";
            setModel (modActual, false);

            // Unlike the model, a missing name code clears the nickname, because setApplianceName
            // resets it on empty input.
            String nameActual = (String)updatedValueMap.get("0x0002");
            if (nameActual == null) nameActual = "";
            setApplianceName (nameActual, false);

            // Runs after the model is set, because the filter is given the current model. The
            // filtered value replaces both the stored 0x0008 entry and the serial number.
            String serialActual = (String) updatedValueMap.get("0x0008");
            if (serialActual != null) {
                serialActual =  ApplianceMangerKt.Companion.getInstance().getFilteredApplianceType(serialActual, this.getModel());
                this.putValue("0x0008", serialActual);
                this.setSerialNumber(serialActual);

            }



            // The type is derived only while it is unset, so once it has been decoded, even to
            // "Unknown", later updates leave it alone. setApplianceType with empty text forces a
            // new decode.
            if (this.applianceType == null || this.applianceType.equals(""))  {
                updateApplianceType();
            }

        }

    }

    public void setSubtype(String subtype) {
        if (subtype != null) {
            this.subtype = subtype;
        }
    }

    public void putValue(String attribute, String value) {
        // A null key or null value is dropped without any error.
        if (attribute != null && value != null) {

            //force key to lowercase
            attribute = attribute.toLowerCase();

            this.valueMap.put(attribute,value);
        }
    }


    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setProductId(String productId) {
        if (productId != null) {
            this.productId = productId;
            this.productInfo.setJid(productId);
        }
    }

    public void setEncodedId(String encodedId) {
        if (encodedId != null) {
            this.encodedId = encodedId;
        }
    }

    public void setModel(String model, boolean skipTranslation) {

        // Null or empty models are ignored. Otherwise the text is stored as given or, when
        // translation is on, converted from hex to ASCII in both copies.
        if (model != null && !model.equals("")) {
            if (skipTranslation) {
                this.model = model;
                this.productInfo.setModelNumber(model);
            } else {
                this.model = ModelUtilities.hexToAsciiString(model);
                this.productInfo.setModelNumber(ModelUtilities.hexToAsciiString(model));
            }
        }

    }

    public void setApplianceType(String applianceType) {
        // Null or empty text does not clear the type; it re-derives the type from the serial
        // number.
        if (applianceType != null && applianceType.length()>0) {
            this.productInfo.setType(applianceType);
            this.applianceType = applianceType;
        } else {
            updateApplianceType();
        }
    }

    public void setStatus(String status) {
        if (status != null) {
            this.status = status;
            this.productInfo.setPresence(status);

            // Same rule as the constructor: only "available", in any case, sets available.
            if (status.equalsIgnoreCase("available")) {
                this.available = true;
            } else this.available = false;
        }
    }

    public void setApplianceName(String applianceName, boolean skipTranslation) {

        //translate unless skipped
        if (applianceName != null && !applianceName.isEmpty()) {
            if (skipTranslation) {
                this.applianceName = applianceName;
                this.productInfo.setNickName(applianceName);
            } else {
                this.applianceName = ModelUtilities.hexToAsciiString(applianceName);
                this.productInfo.setNickName(ModelUtilities.hexToAsciiString(applianceName));
            }
        }

        // Null or empty input clears both copies of the name to "" rather than keeping the old
        // name.
        if (applianceName == null || applianceName.isEmpty()) {
            this.applianceName = "";
            this.productInfo.setNickName("");
        }

    }
}
