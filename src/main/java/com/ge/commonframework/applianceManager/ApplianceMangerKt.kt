/*
 * Keeps an in-memory registry of appliances keyed by jid and lets callers read and write each
 * appliance's values. Cloud lists come in through setApplianceList, setApplianceDataFromCloud or
 * setApplianceData, and an appliance is accepted only if its type was first registered with
 * addTypeFilters. Websocket updates find their appliance by MAC address. setErd changes the local
 * copy first and then posts the value over WebSocketManger. Snooze and OTA states are stored
 * through DataManager under jid-suffixed keys and read back whenever an appliance is added, so
 * setContext should come before any loading.
 */
package com.ge.commonframework.applianceManager

import android.content.Context
import com.ge.commonframework.https.jsonstructure.ApplianceItem
import com.ge.commonframework.systemUtility.DataManager
import com.ge.commonframework.systemUtility.GeLog
import com.ge.commonframework.utilities.AccountUtil
import com.ge.commonframework.websocket.WebSocketManger
import com.ge.commonframework.websocket.model.receive.ReceiveApplianceList
import org.json.JSONObject
import org.json.JSONTokener

/**
 * One shared registry is reached through the companion's instance. Every field is per instance, so
 * constructing another object gives a separate, empty registry.
 */
public class ApplianceMangerKt {
    private val tag = ApplianceMangerKt::class.java.simpleName
    private val disabledValue = "disabled"
    private val enabledValue = "enabled"
    private val notFoundValue = "not_found"
    /**
     * Only convertApplianceFromItem uses this, and it ignores case. setApplianceList compares
     * against the literal "ONLINE" exactly.
     */
    private val onlineValue = "ONLINE"
    private val offlineValue = "OFFLINE"

    private var initialized = false
    public val isInitialized: Boolean get() = this.initialized

    /**
     * Passed to every DataManager load and store. It stays null until setContext receives a
     * non-null context.
     */
    private var context: Context? = null
    public fun getContext(): Context? = this.context

    private var erdData: HashMap<String, String>? = null

    private var uniqueIdValue: String = ""
    public val uniqueId: String get() = this.uniqueIdValue

    private var sessionIdValue: String = ""
    public val sessionId: String get() = this.sessionIdValue

    private var userNameValue: String = ""
    public val userName: String get() = this.userNameValue

    private var accessTokenValue: String = ""
    public val accessToken: String get() = this.accessTokenValue

    /**
     * LinkedHashMap keeps first-insertion order, so copies and first-match searches follow that
     * order. Re-putting an existing jid keeps its original slot. Keys are compared
     * case-sensitively, and setApplianceData lower-cases jids before using them.
     */
    private val appliancesByJid = LinkedHashMap<String, Appliance>()
    /**
     * Keys are lower-cased type strings. Each value maps model numbers to a filtered type, but
     * this class only ever stores empty inner maps, so a type being registered is what decides
     * support.
     */
    private val typeFilters = HashMap<String, HashMap<String, String>>()

    /**
     * Set by selectAppliance and read by setPresenceFromWs and setAllErdFromWs. Starts empty,
     * which matches no appliance.
     */
    private var currentJidValue: String = ""
    public val currentJid: String get() = this.currentJidValue

    /**
     * Compared against the incoming MAC id in setAllErdFromWs. Starts as an empty string.
     */
    private var currentMacId: String = ""

    /**
     * Does nothing if the jid is already present, so an existing entry keeps all its values and
     * this presence is ignored.
     */
    public fun addAppliance(jid: String, presence: String): Unit {
        GeLog.debug(this.tag, "[add]:" + jid + ", " + presence)
        if(!this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid.put(jid, Appliance(jid, presence))
        }
    }

    /**
     * Each type is lower-cased, and repeats are ignored. For example, addTypeFilters("0A", "0a")
     * stores the single key "0a" with an empty model map. Registration must happen before lists
     * are loaded, because isSupportedModel rejects any unregistered type.
     */
    public fun addTypeFilters(vararg types: String): Unit {
        for(type in types) {
            val normalizedType = type.toLowerCase()
            GeLog.debug(this.tag, "[setApplianceFilter]: Type: " + normalizedType)
            if(!this.typeFilters.containsKey(normalizedType)) {
                this.typeFilters.put(normalizedType, HashMap<String, String>())
            }
        }
    }

    public fun clearAllErds(jid: String): Unit {
        GeLog.debug(this.tag, String.format("[clearAllErds]: %s", jid))
    }

    /**
     * Builds a fresh Appliance from a cloud item without adding it to the registry. Callers must
     * store it themselves.
     */
    public fun convertApplianceFromItem(item: ApplianceItem): Appliance {
        val jid = item.getJid()
        val type = item.getType()
        GeLog.debugForClass(ApplianceMangerKt::class.java, "[METHOD] > convertApplianceFromApplianceItem() jid: " + jid + ", " + type)

        var uniqueId: String = ""
        // Reads the stored "xmppCredential" JSON through the current context. Any failure in
        // reading or parsing it is handled by the catch below.
        val jsonResponse = DataManager.LoadDataFromLocal(this.getContext(), "xmppCredential")
        try {
            val json = JSONTokener(jsonResponse).nextValue() as JSONObject
            val xmppId = json.getString("jid")!!
            // Splits the stored jid at "@" and keeps the second piece. For example, "u1@srv" gives
            // ["u1", "srv"], so the result is "srv".
            val tokenized = Regex("@").split(xmppId, 0).dropLastWhile { it.isEmpty() }
            uniqueId = tokenized.toTypedArray()[1]
        }
        catch(e: Exception) {
            GeLog.logByLevelName("d", "ApplianceManager.convertApplianceFromApplianceItem : " + e.message)
        }
        val appliance = Appliance()
        appliance.setMacAddress(item.getApplianceId())
        appliance.setJid(item.getJid())
        appliance.setNickName(item.getNickname())
        var presence: String? = null
        // Presence is "available" only when online matches "ONLINE" ignoring case. Any other value
        // gives "unavailable".
        if(item.online.equals(this.onlineValue, ignoreCase = true)) {
            presence = "available"
        }
        appliance.setPresence(presence
                ?: "unavailable")

        val msg = "[METHOD] > convertApplianceFromApplianceItem() jid: " + item.getJid() + ", " + item.getType() + "." + appliance.getPresence()
        GeLog.debugForClass(ApplianceMangerKt::class.java, msg)

        val applianceType = item.getType()
        // This table must match getTypeCodeFromCloudString. An unmatched type is logged and leaves
        // the appliance's type unset.
        when(applianceType) {
            "APPL" -> {
                appliance.setType("07")
                return appliance
            }

            "Combination Washer Dryer",
            "Clothes Washer" -> {
                appliance.setType("02")
                return appliance
            }
            "Air Conditioner"        -> appliance.setType("0a")
            "Advantium"              -> appliance.setType("05")
            "Beverage Center"        -> appliance.setType("19")
            "Clothes Dryer"          -> appliance.setType("01")
            "Coffee Brewer"          -> appliance.setType("1a")
            "Dishwasher"             -> appliance.setType("06")
            "Dual Zone Wine Chiller" -> appliance.setType("18")
            "Electric Cooktop"       -> appliance.setType("0b")
            "Electric Range"         -> appliance.setType("08")
            "Gas Cooktop"            -> appliance.setType("0d")
            "Gas Range"              -> appliance.setType("09")
            "Hearth Oven"            -> appliance.setType("0c")
            "Hood"                   -> appliance.setType("0f")
            "Home Water Filter"      -> appliance.setType("10")
            "Induction Cooktop"      -> appliance.setType("11")
            "Microwave"              -> appliance.setType("04")
            "Opal Nugget Ice Maker"  -> appliance.setType("1b")
            "Split Air Conditioner"  -> appliance.setType("0e")
            "Oven"                   -> appliance.setType("07")
            "Pizza Oven"             -> appliance.setType("0c")
            "Portable AC"            -> appliance.setType("16")
            "Refrigerator"           -> appliance.setType("03")
            "Unknown"                -> appliance.setType("FF")
            "Water Heater"           -> appliance.setType("00")
            "Water Softener"         -> appliance.setType("15")
            "Zoneline"               -> appliance.setType("14")
            else -> {
                GeLog.logByLevelName("d", "setupApplianceFromApplianceItem unhandled appliance type : " + applianceType)
                return appliance
            }
        }
        return appliance
    }

    /**
     * Returns "" when the jid is null or not registered. getAppOta follows the same rule.
     */
    public fun getAcmOta(jid: String?): String {
        var acmOta = ""
        if(jid != null && this.appliancesByJid.containsKey(jid)) {
            acmOta = this.appliancesByJid.get(jid)!!.getACMOta()
        }
        return acmOta
    }

    public fun getAppOta(jid: String?): String {
        var otaStatus = ""
        if(jid != null && this.appliancesByJid.containsKey(jid)) {
            otaStatus = this.appliancesByJid.get(jid)!!.getAppOta()
        }
        return otaStatus

    }

    /**
     * Exact, case-sensitive lookup that returns null if the jid is absent.
     */
    public fun getApplianceByJid(jid: String): Appliance? {
        return this.appliancesByJid[jid]
    }

    /**
     * Returns the first appliance in insertion order whose type equals the argument exactly, or
     * null if there is none.
     */
    public fun getApplianceByType(applianceType: String): Appliance? {
        for(appliance in this.appliancesByJid.values) {
            if(appliance.getType() == applianceType) {
                return appliance
            }
        }

        return null
    }

    /**
     * Returns a new list, so changes to it do not touch the registry. getApplianceListCopy does
     * the same without logging.
     */
    public fun getAppliances(): ArrayList<Appliance> {
        GeLog.debug(this.tag, "[getAppliances] : IN")
        return ArrayList(this.appliancesByJid.values)
    }

    /**
     * Returns the map's live values view. Removing through it removes appliances from the
     * registry, and it reflects later additions.
     */
    public fun getApplianceValues(): MutableCollection<Appliance> {
        return this.appliancesByJid.values
    }

    public fun getApplianceListCopy(): ArrayList<Appliance> {
        return ArrayList(this.appliancesByJid.values)
    }

    /**
     * Gives "" for a null or unknown jid. For a known jid, the value comes from the appliance's
     * own getErdValue.
     */
    public fun getErd(jid: String?, key: String): String {
        var erdValue = ""
        if(jid != null && this.appliancesByJid.containsKey(jid)) {
            erdValue = this.appliancesByJid.get(jid)!!.getErdValue(key)
        }
        GeLog.debug(this.tag, String.format("[getErd]- jid:%s, erd:%s, value:%s", jid, key, erdValue))
        return erdValue
    }

    /**
     * Example: with "0a" registered, ("0A", "X") finds no model entry, because inner maps are
     * empty here, and returns "0a". An unregistered type returns "". The type is lower-cased
     * before both the lookup and the fallback.
     */
    public fun getFilteredApplianceType(type: String?, modelNumber: String?): String {
        var fitleredType = ""
        val lowercaseType = type?.toLowerCase()
        if(lowercaseType != null && this.typeFilters.containsKey(lowercaseType)) {
            val filters = typeFilters.get(lowercaseType)
            var lowercaseNumber = modelNumber?.toLowerCase()
            var modelFilter = filters?.get(lowercaseNumber)
            if(modelFilter != null) {
                fitleredType = modelFilter
            } else {
                if(type != null) {
                    fitleredType = type.toLowerCase()
                }
            }
            // This single model number forces "00", but only after the type passed the
            // registration check above.
            if(modelNumber == "GEH50DEEDSRB") {
                fitleredType = "00"
            }
        }
        GeLog.debug(this.tag, "[getFilteredApplianceType] : (" + type + ", " + modelNumber + "):" + fitleredType + ")")
        return fitleredType
    }

    public fun getModelNumber(jid: String): String {
        GeLog.debug(this.tag, "[getModelNumber]: " + jid)
        // On a Map, contains checks keys, so this behaves like containsKey. An unknown jid gives
        // "".
        return if(this.appliancesByJid.contains(jid)) this.appliancesByJid.get(jid)!!.getModelNumber() else ""
    }

    public fun getNickName(jid: String): String {
        return if(this.appliancesByJid.contains(jid)) this.appliancesByJid.get(jid)!!.getNickName() else ""
    }

    public fun getPresence(jid: String): String {
        var presence = ""
        if(this.appliancesByJid.containsKey(jid)) {
            presence = this.appliancesByJid.get(jid)!!.getPresence()
            GeLog.debug(this.tag, "[getPresence]:" + jid + "/" + presence)
        }

        return presence
    }

    public fun getSerialNumber(jid: String): String {
        GeLog.debug(this.tag, "[getSerialNumber]: IN")
        return if(this.appliancesByJid.contains(jid)) this.appliancesByJid.get(jid)!!.getSerialNumber() else ""
    }

    /**
     * Logs the current count and returns it.
     */
    public fun getSize(): Int {
        val computedValue = this.appliancesByJid.size
        GeLog.debugForClass(ApplianceMangerKt::class.java, "[getSize]: " + computedValue)
        return this.appliancesByJid.size
    }

    /**
     * Returns "" for an unknown jid. The value is the one last set through setSnoozeOta.
     */
    public fun getSnoozeOta(jid: String): String {
        var snooze = ""
        if(this.appliancesByJid.containsKey(jid)) {
            snooze = this.appliancesByJid.get(jid)!!.getSnooze()
        }

        GeLog.debug(this.tag, "[getSnoozeOta]:" + jid + "/" + snooze)
        return snooze
    }

    /**
     * Returns "" for an unknown jid. After loading, this is the code set by setType or
     * setApplianceList, not the cloud's text.
     */
    public fun getType(jid: String): String {
        return if(this.appliancesByJid.contains(jid)) this.appliancesByJid.get(jid)!!.getType() else ""
    }

    // The names under which the app's screens call the members of this class.
    public fun getType2(jid: String): String = getType(jid)
    /**
     * Each line below forwards to the matching method with its arguments unchanged.
     */
    public fun getApplianceType(jid: String): String = getType(jid)
    public fun getAppOta2(jid: String?): String = getAppOta(jid)
    public fun getModelNumber2(jid: String): String = getModelNumber(jid)
    public fun getSerialNumber2(jid: String): String = getSerialNumber(jid)
    public fun getNickName2(jid: String): String = getNickName(jid)
    public fun getApplianceNickname(jid: String): String = getNickName(jid)
    public fun getApplianceList(): ArrayList<Appliance> = getAppliances()
    public fun getErdValue(jid: String?, key: String): String = getErd(jid, key)
    public fun setErdValue(jid: String?, key: String, value: String): String = setErd(jid, key, value)
    public fun setAppliancesFromCloud(appliances: ArrayList<Appliance>) = setApplianceDataFromCloud(appliances)
    public fun storeApplianceData(appliance: Appliance) = setApplianceData(appliance)
    public fun setAcmUpdateState(jid: String?, state: String) = setAcmOtaData(jid, state)
    public fun setAppUpdateState(jid: String, state: String) = setAppOtaData(jid, state)

    /** The appliance the user has open; it counts as present whatever its presence reports. */
    public fun selectAppliance(jid: String) {
        this.currentJidValue = jid
    }

    /**
     * Matching is exact and case-sensitive, and unmatched strings return "". Some codes are
     * shared: "APPL" and "Oven" both give "07", and "Hearth Oven" and "Pizza Oven" both give "0c".
     */
    public fun getTypeCodeFromCloudString(applianceType: String): String {
        GeLog.debug(this.tag, "[getTypeCodeFromCloudApplianceString]:" + applianceType)

        when(applianceType) {
            "APPL" -> return "07"
            "Combination Washer Dryer",
            "Clothes Washer" -> return "02"
            "Air Conditioner"        -> return "0a"
            "Advantium"              -> return "05"
            "Beverage Center"        -> return "19"
            "Clothes Dryer"          -> return "01"
            "Coffee Brewer"          -> return "1a"
            "Dishwasher"             -> return "06"
            "Dual Zone Wine Chiller" -> return "18"
            "Electric Cooktop"       -> return "0b"
            "Electric Range"         -> return "08"
            "Gas Cooktop"            -> return "0d"
            "Gas Range"              -> return "09"
            "Hearth Oven"            -> return "0c"
            "Hood"                   -> return "0f"
            "Home Water Filter"      -> return "10"
            "Induction Cooktop"      -> return "11"
            "Microwave"              -> return "04"
            "Opal Nugget Ice Maker"  -> return "1b"
            "Split Air Conditioner"  -> return "0e"
            "Oven"                   -> return "07"
            "Pizza Oven"             -> return "0c"
            "Portable AC"            -> return "16"
            "Refrigerator"           -> return "03"
            "Unknown"                -> return "FF"
            "Water Heater"           -> return "00"
            "Water Softener"         -> return "15"
            "Zoneline"               -> return "14"
            else -> return ""
        }
    }

    /**
     * The type is lower-cased, but the model number is compared exactly. An unregistered type is
     * never supported. A registered type with an empty model map accepts any model, including "".
     */
    public fun isSupportedModel(type: String, modelNumber: String): Boolean {
        var isValid = false
        val normalizedType = type.toLowerCase()
        if(this.typeFilters.containsKey(normalizedType)) {
            val filterMap = this.typeFilters[normalizedType]
            if(filterMap != null) {
                if(filterMap.isEmpty()) {
                    // no model numbers defined so it's valid
                    isValid = true
                } else {
                    // Only reached when the inner map has entries. The model number must equal a
                    // key exactly, case included.
                    for(numberSet in filterMap.entries) {
                        if(modelNumber == numberSet.key) {
                            isValid = true
                            break
                        }
                    }
                }
            }
        }

        return isValid
    }

    /**
     * Only the in-memory entry is removed. Snooze and OTA values stored under this jid stay in
     * DataManager and return when the jid is added again.
     */
    public fun removeAppliance(jid: String): Unit {
        GeLog.debug(this.tag, "[remove]: " + jid)
        this.appliancesByJid.remove(jid)
    }

    public fun clearAppliances(): Unit {
        this.appliancesByJid.clear()
    }

    /**
     * Nothing is stored for a null or unknown jid, so the appliance must be registered before its
     * state is restored. The value is persisted under jid + "-acmstatus".
     */
    public fun setAcmOtaData(jid: String?, ACMOtaData: String): Unit {
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid[jid]!!.setACMOta(ACMOtaData)
            DataManager.StoreDataToLocal(this.getContext(), jid + "-acmstatus", ACMOtaData)
        }
    }

    /**
     * Routes one key to the appliance. "0x0001" goes to the model-number setter instead of the
     * value map. "0x0008" is filtered and then written as both value and type. "0x5300" is
     * lower-cased. Every other key is stored as given. A null appliance is ignored.
     */
    private fun applyErdToAppliance(appliance: Appliance?, key: String, value: String, fromCloud: Boolean) {
        if(appliance != null) {
            var processedValue = value
            when(key) {
                "0x0001" -> appliance.setModelNumber(processedValue, fromCloud)
                "0x0008" -> {
                    // Uses the model number already on the appliance, so an earlier "0x0001" can
                    // affect the result. If the type is unregistered, "" becomes both the stored
                    // value and the type.
                    processedValue = getFilteredApplianceType(value, appliance.getModelNumber())
                    appliance.setErdValue("0x0008", processedValue)
                    appliance.setType(processedValue)
                }
                "0x5300" -> {
                    processedValue = value.toLowerCase()
                    appliance.setErdValue(key, processedValue)
                }
                else -> appliance.setErdValue(key, processedValue)

            }
        }
    }

    /**
     * Returns the jid of the updated appliance, or "" if none matched.
     */
    public fun setAllErdFromWs(macId: String?, data: HashMap<String, String>): String {
        var productId = ""
        GeLog.debug(this.tag, "[setAllErdFromWs]:jid:" + macId)
        // When the MAC id equals currentMacId, the selected appliance is used. Otherwise the first
        // appliance whose MAC address equals macId is used.
        val appliance = if(this.currentMacId.equals(macId)) this.appliancesByJid.get(this.currentJid) else this.appliancesByJid.values.firstOrNull {  it.getMacAddress() == macId }
        if(appliance != null) {
            // On that same match, the stored erdData field is applied instead of the data
            // argument.
            val erdData = if(this.currentMacId.equals(macId)) this.erdData else data
            appliance.updateValues(erdData)
            productId = appliance.getJid() ?: ""
        }
        return productId
    }

    public fun setAppOtaData(jid: String, ApplOtaData: String): Unit {
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid[jid]!!.setAppOta(ApplOtaData)
            DataManager.StoreDataToLocal(this.getContext(), jid + "-appstatus", ApplOtaData)
        }
    }

    /**
     * Registers or updates an appliance from a cloud record. The jid is lower-cased, so later
     * lookups must use the lower-case form.
     */
    public fun setApplianceData(appliance: Appliance): Unit {
        val rawJid = appliance.getJid()
        val jid = rawJid.toLowerCase()
        // A new entry starts with presence "unknown". An existing entry keeps its presence and all
        // other values.
        this.addAppliance(jid, "unknown")

        val applianceType = appliance.getType()
        val modelNumber = appliance.getModelNumber()
        // Worked case: a type not registered in typeFilters comes back as "", and that empty
        // string is stored as the appliance's type.
        val type = this.getFilteredApplianceType(applianceType, modelNumber)
        this.setType(jid, type)

        // Throws if the record has no model number. The type has already been set by then.
        this.setModelNumber(jid, modelNumber!!, true);

        val serialNumber = appliance.getSerialNumber()
        this.setSerialNumber(jid, serialNumber, true);

        val macAddress = appliance.getMacAddress()
        this.setMacAddress(jid, macAddress)

        val nickname = appliance.getNickName()
        this.setNickName(jid, nickname)

        val msg = "ApplianceManager.setApplianceData : jid : " + jid + ", type : " + type + ", modelNumber : " + modelNumber + ", serial number : " + serialNumber + ", macaddress : " + macAddress + ", nickname : " + nickname
        GeLog.logByLevelName("d", msg)

        // Each stored state is read back and passed to its setter. The setter persists it again
        // under the same key, so it survives the round trip.
        val snooze = DataManager.LoadDataFromLocal(this.getContext(), jid + "-snooze")
        this.setSnoozeOta(jid, snooze)

        val acmStatus = DataManager.LoadDataFromLocal(this.getContext(), jid + "-acmstatus")
        this.setAcmOtaData(jid, acmStatus)

        val appStatus = DataManager.LoadDataFromLocal(this.getContext(), jid + "-appstatus")
        this.setAppOtaData(jid, appStatus)
    }

    /**
     * Accepts only records whose type passes isSupportedModel, and logs a warning for the rest.
     * The !! operators throw on a null type or model number.
     */
    public fun setApplianceDataFromCloud(appliances: ArrayList<Appliance>): Unit {
        GeLog.debugForClass(ApplianceMangerKt::class.java, "[setApplianceDataFromCloud] > ")

        for(appliance in appliances) {
            val type = appliance.getType()
            val modelNumber = appliance.getModelNumber()
            val isTypeCorrect = this.isSupportedModel(type!!, modelNumber!!)
            GeLog.debugForClass(ApplianceMangerKt::class.java, "[setApplianceDataFromCloud] + jid: " + appliance.getJid() + ", model number: " + modelNumber + ", type: " + type + " -> is correct? " + isTypeCorrect)
            if(isTypeCorrect) {
                this.setApplianceData(appliance)
            } else {
                GeLog.warnForClass(ApplianceMangerKt::class.java, "[setApplianceDataFromCloud] - This is wrong appliance type - jid: " + appliance.getJid() + ", type: " + type)
            }
        }
    }

    /**
     * Rebuilds entries from a websocket appliance list. Each accepted item gets a fresh Appliance,
     * its saved snooze and OTA states, and a request for all its values.
     */
    public fun setApplianceList(receiveData: ReceiveApplianceList): Unit {
        val items = receiveData.body.items
        if(items != null) {
            for(item in items) {
                val applianceType = this.getTypeCodeFromCloudString(item.getType())
                // Example: "Refrigerator" maps to "03" and is accepted if "03" is registered. A
                // jid already in the registry is accepted even when its type maps to "".
                if(this.isSupportedModel(applianceType, "") || this.appliancesByJid.containsKey(item.getJid())) {
                    val jid = item.getJid()
                    val applianceData = Appliance()
                    applianceData.setMacAddress(item.getApplianceId())
                    applianceData.setJid(item.getJid())
                    applianceData.setNickName(item.getNickname())
                    applianceData.setType(applianceType)
                    // Both fields depend on an exact "ONLINE" match, so "online" counts as
                    // unavailable here.
                    applianceData.setAvailable((item.getOnline() == "ONLINE"))
                    applianceData.setPresence(if (item.getOnline() == "ONLINE") "available" else "unavailable")
                    // Replaces any existing entry completely, so earlier values, model and serial
                    // numbers are dropped. Only the stored states reloaded below are carried over.
                    this.appliancesByJid[jid] = applianceData

                    val snooze = DataManager.LoadDataFromLocal(this.getContext(),
                        item.getJid() + "-snooze")
                    this.setSnoozeOta(item.getJid(), snooze)

                    val acmStatus = DataManager.LoadDataFromLocal(this.getContext(),
                        item.getJid() + "-acmstatus")
                    this.setAcmOtaData(item.getJid(), acmStatus)

                    val appStatus = DataManager.LoadDataFromLocal(this.getContext(),
                        item.getJid() + "-appstatus")
                    this.setAppOtaData(item.getJid(), appStatus)

                    GeLog.logChunked("i", this.tag, "[setApplianceList]:Add(Valid)- " + item.getJid() + "/" + item.getNickname() + "/" + applianceType)

                    val appliance = this.appliancesByJid[item.getJid()]
                    if(appliance != null) {
                        // Sends one request per accepted item, using the MAC address taken from
                        // the item's appliance id.
                        WebSocketManger.instance.sendRequestApplainceAllErd(appliance.getMacAddress())
                    }
                } else {
                    GeLog.logChunked("i", this.tag, "[setApplianceList]:NotAdd(Invalid) - " + item.getJid() + "/" + item.getNickname() + "/" + applianceType)
                }
            }
        }
    }

    /**
     * Returns true only when a context was stored. A null argument keeps the previous context.
     */
    public fun setContext(context: Context?): Boolean {
        GeLog.debug(this.tag, "[setContext]")
        var result = false
        if(context != null) {
            this.context = context
            result = true
        }
        return result
    }

    /**
     * Returns the request id from the websocket post. It returns "" for a null or unknown jid, for
     * "0x0008", and whenever the socket is not connected.
     */
    public fun setErd(optionalJid: String?, key: String, value1: String): String {
        var erdValue = value1
        val debugMsg = "ApplianceManager.setErd:  key: " + key + ", value: " + value1 + ", to " + optionalJid
        GeLog.debug(this.tag, debugMsg)
        FirebaseLogManager.getInstance().logWebsocketRequested(key, erdValue, optionalJid ?: "")
        var requestId = ""
        if(optionalJid != null && this.appliancesByJid.containsKey(optionalJid)) {
            val appliance = this.appliancesByJid.get(optionalJid)
            // The value is applied locally with fromCloud false before any send, so local state
            // changes even if nothing is posted.
            this.applyErdToAppliance(appliance, key, erdValue, false)
            // The type key is only filtered and stored locally and is never posted. This check
            // ignores case.
            if(key.equals("0x0008", ignoreCase = true)) {
                return requestId
            }

            if(WebSocketManger.instance.isConnected) {
                // keep the "0x" prefix, upper-case the hex digits after it
                var keyAsList = key.toList()
                var upperCaseKey = keyAsList.mapIndexed { index, c ->
                    if(index > 1) {
                        c.uppercaseChar()
                    } else {
                        c
                    }
                }.joinToString("")
                var macAddress = appliance!!.getMacAddress()!!
                // An appliance stored with an empty MAC address falls back to the MAC derived from
                // its jid, upper-cased.
                if(macAddress.isEmpty()) {
                    macAddress = AccountUtil.getMacIdFromJid(optionalJid).toUpperCase()
                }
                requestId = WebSocketManger.instance.sendPostApplainceErdData(macAddress, upperCaseKey, value1)
            } else {
                // This value is not passed on. The socket is started and the caller receives "" as
                // the request id.
                WebSocketManger.instance.startWebSocket(false)
            }
        }

        return requestId
    }

    /**
     * Finds the first appliance with this MAC address and applies the value with fromCloud true.
     * Returns its jid, or "" if no appliance matched.
     */
    public fun setErdFromWs(macId: String?, key: String, value: String): String {
        GeLog.debug(this.tag, "[setErdFromWs]: key-" + key + ", value-" + value + ", to " + macId)

        var productId = ""
        val appliance = this.appliancesByJid.values.firstOrNull {  it.getMacAddress() == macId }
        if(appliance != null) {
            this.applyErdToAppliance(appliance, key, value, true)
            productId = appliance.getJid()
        }
        return productId
    }

    /**
     * Like the other jid-based setters below, this returns false and changes nothing when the jid
     * is not registered.
     */
    public fun setMacAddress(jid: String, macAddress: String): Boolean {
        GeLog.debug(this.tag, "[setMacAddress]: jid: " + jid + ", mac address: " + macAddress)
        var success = false
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid[jid]!!.setMacAddress(macAddress)
            success = true
        }
        return success
    }

    /**
     * fromCloud is passed straight to the appliance's setter. setApplianceData passes true, and
     * applyErdToAppliance passes the caller's flag.
     */
    public fun setModelNumber(jid: String, modelNumber: String, fromCloud: Boolean): Boolean {
        GeLog.debug(this.tag, "[setModelNumber]: jid: " + jid + ", model number: " + modelNumber)
        var success = false
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid[jid]!!.setModelNumber(modelNumber, fromCloud)
            success = true
        }
        return success
    }

    public fun setNickName(jid: String, nickName: String): Boolean {
        GeLog.debug(this.tag, String.format("[setNickName]:%s", jid))
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid.get(jid)?.setNickName(nickName)
            return true
        }
        return false
    }

    /**
     * Example: if the selected appliance's MAC is "AA", an offline report for "AA" still gives
     * "available", while one for "BB" gives "unavailable". With nothing selected, every offline
     * report gives "unavailable".
     */
    public fun setPresenceFromWs(macId: String, isOnline: Boolean): String {
        GeLog.debug(this.tag, "[setPresenceFromWs]: " + macId + "/isOnline-" + isOnline)
        var result = ""
        // "unavailable" is set only when isOnline is false and macId differs from the MAC address
        // of the selected appliance. Otherwise the appliance is marked "available".
        var presence = if(!isOnline && this.appliancesByJid[this.currentJid]?.getMacAddress() != macId) "unavailable" else "available"
        // Only the first appliance with a matching MAC address is updated. The result is its jid,
        // or "" if none matched.
        val appliance = this.appliancesByJid.values.firstOrNull {  it.getMacAddress() == macId }
        if(appliance != null) {
            appliance.setPresence(presence)
            result = appliance.getJid()
        }
        return result
    }

    public fun setSerialNumber(jid: String, serialNumber: String, fromCloud: Boolean): Boolean {
        GeLog.debug(this.tag, "[setSerialNumber]: jid: " + jid + ", serial number: " + serialNumber)
        var success = false
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid[jid]!!.setSerialNumber(serialNumber, fromCloud)
            success = true
        }
        return success
    }

    /**
     * Updates the in-memory value and persists it under jid + "-snooze". An unknown jid is skipped
     * entirely.
     */
    public fun setSnoozeOta(jid: String, snoozeData: String): Unit {
        GeLog.debug(this.tag, "[setSnoozeOta]:(" + jid + ", " + snoozeData + ")")
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid[jid]?.setSnooze(snoozeData)
            DataManager.StoreDataToLocal(this.getContext(), jid + "-snooze", snoozeData)
        }
    }

    /**
     * Sets the type as given, without filtering. Returns whether the jid was registered.
     */
    public fun setType(jid: String, type: String): Boolean {
        GeLog.debug(this.tag, "[setType]: jid: " + jid + ", type: " + type)
        var success = false
        if(this.appliancesByJid.containsKey(jid)) {
            this.appliancesByJid.get(jid)?.setType(type)
            success = true
        }
        return success
    }
    /**
     * instance is created once with the class and shared by every caller of these accessors.
     */
    public companion object {
        public val instance: ApplianceMangerKt = ApplianceMangerKt()

        /** Java callers also reach the instance as Companion.get() and companion.getInstance(). */
        public fun get(): ApplianceMangerKt = instance

        @JvmField
        public val companion: Companion = this
    }
}
