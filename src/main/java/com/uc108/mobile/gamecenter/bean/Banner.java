/*
 * Holds one banner or promotion entry parsed from JSON by Gson, whose @SerializedName keys map
 * server names to fields, for example "ImgList" to imageUrl. Being Serializable, it can be put
 * into Intent extras. Getters for the ID, show count and click count return 0 in place of null,
 * and the business-code getter returns an empty string; the other getters may return null.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {
	@SerializedName("ID")
	private Integer bannerID; // 编号
	@SerializedName("Title")
	private String title; // 标题
	@SerializedName("Tag")
	private String tag; // 附带信息
	@SerializedName("SubTitle")
	private String subTitle; // 副标题
	@SerializedName("ImgList")
	private String imageUrl; // 图片链接
	@SerializedName("APPInfoId")
	private String appId; // 应用id
	@SerializedName("URL")
	private String url; // 路径
	@SerializedName("BannerType")
	private Integer bannerType; // 广告类型
	@SerializedName("NewsID")
	private Integer newsId; // 新闻ID
	@SerializedName("SpecialID")
	private Integer specialId; // 专题ID
	@SerializedName("APPName")
	private String appName; // 游戏名称
	@SerializedName("IconList")
	private String appIcon; // 游戏图标
	/**
	 * A Double, so the star rating may hold a fraction or be null.
	 */
	@SerializedName("AppointMark")
	private Double recomStar; // 推荐星级
	@SerializedName("Area")
	private String area; // 展示位置
	@SerializedName("PackageName")
	private String packageName; // 游戏包名
	/**
	 * Primitive int, so a missing "APPType" key leaves 0 rather than null.
	 */
	@SerializedName("APPType")
	private int appType; // app类别
	@SerializedName("APPSize")
	private String gameSize; // 游戏包大小
	@SerializedName("APPCode")
	private String gameAbbreviation;// 游戏简称
	/**
	 * These two fields have no serialized name, so Gson matches them by the keys "showNum" and
	 * "clickNum" and leaves them null when those keys are absent.
	 */
	private Integer showNum; // 显示次数
	private Integer clickNum; // 点击次数
	@SerializedName("BannerClass")
	private Integer bannerClass; // banner分类
	@SerializedName("BusinessCode")
	private String businessCode; // 业务编码

	public Integer getNewsId() {
		return newsId;
	}

	public void setNewsId(Integer newsId) {
		this.newsId = newsId;
	}

	public Integer getSpecialId() {
		return specialId;
	}

	public void setSpecialId(Integer specialId) {
		this.specialId = specialId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		// Keeps only the last comma-separated icon, so "a.png,b.png" gives "b.png". Because split
		// drops trailing empty strings, an input made only of commas yields no parts, and the
		// whole string is kept. Gson fills fields directly, so a value from "IconList" is stored
		// as-is unless this setter is called.
		String[] icons = appIcon.split(",");
		if(icons.length > 0){
			this.appIcon = icons[icons.length-1];
		}else{
			this.appIcon = appIcon;
		}
	}

	public Integer getBannerType() {
		return bannerType;
	}

	public void setBannerType(Integer bannerType) {
		this.bannerType = bannerType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Double getRecomStar() {
		return recomStar;
	}

	public void setRecomStar(Double recomStar) {
		this.recomStar = recomStar;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * A null ID reads as 0, so a caller cannot tell a missing ID apart from 0.
	 */
	public Integer getBannerID() {
		return bannerID != null ? bannerID : 0;
	}

	public void setBannerID(Integer bannerID) {
		this.bannerID = bannerID;
	}

	public Integer getShowNum() {
		return showNum != null ? showNum : 0;
	}

	public void setShowNum(Integer showNum) {
		this.showNum = showNum;
	}

	public Integer getClickNum() {
		return clickNum != null ? clickNum : 0;
	}

	public void setClickNum(Integer clickNum) {
		this.clickNum = clickNum;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getGameSize() {
		return gameSize;
	}

	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public Integer getBannerClass() {
		return bannerClass;
	}

	public void setBannerClass(Integer bannerClass) {
		this.bannerClass = bannerClass;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGameAbbreviation() {
		return gameAbbreviation;
	}

	public void setGameAbbreviation(String gameAbbreviation) {
		this.gameAbbreviation = gameAbbreviation;
	}

	public String getBusinessCode() {
		return businessCode !=null?businessCode:"";
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

}
