/*
 * Holds an appliance's identity (jid and type) along with observable LiveData for presence,
 * nickname, model number, serial number, software version and wifi module version. Each LiveData
 * is created lazily the first time it is read or set. The setters write straight into those
 * holders for observers to pick up. Equality and hashing look only at jid and type.
 */
package com.ge.commonframework.applianceManager

import androidx.lifecycle.MutableLiveData

class ProductInfoDataModel constructor(
    var jid: String = "",
    var type: String = ""
){
    /**
     * Each property pairs a lazy factory with a second lazy delegate over its accessor. Both
     * resolve to the same MutableLiveData, which is built only on first use.
     */
    private val presenceFactory = lazy { MutableLiveData<String> () }
    private val presence by lazy { this.presenceLiveData() }
    private fun presenceLiveData () : MutableLiveData<String> {
        return this.presenceFactory.value
    }

    private var unknownLabel = "Unknown"

    private val nickNameFactory = lazy { MutableLiveData<String> () }
    private val nickName by lazy { this.nickNameLiveData() }
    private fun nickNameLiveData () : MutableLiveData<String> {
        return this.nickNameFactory.value
    }

    private val modelNumberFactory = lazy { MutableLiveData<String> () }
    private val modelNumber by lazy { this.modelNumberLiveData() }
    private fun modelNumberLiveData () : MutableLiveData<String> {
        return this.modelNumberFactory.value
    }

    private val serialNumberFactory = lazy { MutableLiveData<String> () }
    private val serialNumber by lazy { this.serialNumberLiveData() }
    private fun serialNumberLiveData () : MutableLiveData<String> {
        return this.serialNumberFactory.value
    }

    private val softwareVersionFactory = lazy { MutableLiveData<String> () }
    private val softwareVersion by lazy { this.softwareVersionLiveData() }
    private fun softwareVersionLiveData () : MutableLiveData<String> {
        return this.softwareVersionFactory.value
    }

    private val wifiModuleVersionFactory = lazy { MutableLiveData<String> () }
    private val wifiModuleVersion by lazy { this.wifiModuleVersionLiveData() }
    private fun wifiModuleVersionLiveData () : MutableLiveData<String> {
        return this.wifiModuleVersionFactory.value
    }

    fun setModelNumber(modelNumber: String) {
        // Assigning value calls MutableLiveData.setValue, which must run on the main thread;
        // postValue would be needed from a background thread.
        this.modelNumberLiveData().value = modelNumber
    }

    fun setNickName(nickName: String) {
        this.nickNameLiveData().value = nickName
    }

    fun setPresence(presence: String) {
        this.presenceLiveData().value = presence
    }

    fun setSerialNumber(serialNumber: String) {
        this.serialNumberLiveData().value = serialNumber
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProductInfoDataModel) return false

        // Only jid and type decide equality, in line with hashCode. Two models that differ in
        // nickname or presence still compare equal, so one can be found in a set or map while its
        // LiveData values change.
        if (this.jid != other.jid) return false
        if (this.type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = jid.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductInfoDataModel(_jid=$jid, _type=$type)"
    }


}
