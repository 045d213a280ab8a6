/*
 * Describes one dealer service offer as sent by the server. Gson fills it through the
 * SerializedName key on each field, and it is exposed through plain getters and setters. Every
 * field except saleCount and limitCount is kept as the raw string received, and nothing here
 * parses prices or times or checks them against each other. Implementing Serializable lets a whole
 * instance pass through Java serialization.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessModel implements Serializable{
	
	/**
	 * Fixed version id for Java serialization. Changing it makes previously serialized instances
	 * unreadable. Adding fields under the same id leaves old data readable, with the new fields at
	 * their defaults.
	 */
	private static final long serialVersionUID = -1756289894310974670L;
	@SerializedName("id")
    private String id;
	@SerializedName("zoneName")
	private String zoneName;
	
    @SerializedName("address")
	private String address;
	
    @SerializedName("createTime")
	private String createTime;
	
    @SerializedName("dealerId")
	private String dealerId;

    @SerializedName("dealerName")
	private String dealerName;
	
    @SerializedName("descs")
	private String descs;

    /**
     * Kept as text, so any arithmetic or formatting needs an explicit parse by the caller; the
     * same holds for origiPrice.
     */
    @SerializedName("discountPrice")
	private String discountPrice;
	
    /**
     * Like startTime, createTime, lastModifyTime and serverTime, held as the unparsed server
     * string; this class defines no format or ordering for them.
     */
    @SerializedName("endTime")
	private String endTime;

    @SerializedName("lastModifyTime")
	private String lastModifyTime;

    @SerializedName("longName")
	private String longName;
	
    @SerializedName("name")
	private String name;

    @SerializedName("origiPrice")
	private String origiPrice;
	
    @SerializedName("picUrl")
	private String picUrl;
	
    @SerializedName("serverTime")
	private String serverTime;
	
    @SerializedName("serviceId")
	private String serviceId;
	
    @SerializedName("showOrder")
	private String showOrder;
	
    @SerializedName("startTime")
	private String startTime;
	
    /**
     * A raw string; no set of valid values is checked here.
     */
    @SerializedName("state")
	private String state;
    
    /**
     * The two numeric fields are ints. Gson leaves them 0 when the key is absent and fails the
     * whole parse if the value cannot be read as an int.
     */
    @SerializedName("saleCount")
    private int saleCount;
    
    @SerializedName("serviceName")
    private String serviceName;
    
    /**
     * Same int handling as saleCount: an absent key reads as 0, which a caller cannot tell apart
     * from an explicit zero.
     */
    @SerializedName("limitCount")
    private int limitCount;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }
    
    public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
    
    public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrigiPrice() {
		return origiPrice;
	}

	public void setOrigiPrice(String origiPrice) {
		this.origiPrice = origiPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }
}
