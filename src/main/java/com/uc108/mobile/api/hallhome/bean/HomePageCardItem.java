/*
 * Describes one home page card as parsed by Gson, where each field is bound to a JSON key through
 * @SerializedName, often under a different Java name. Nested static classes model the card's app
 * lists, extra content, module tiles, advertisement positions and its expanded more section. The
 * int constants name the codes for the interaction, content type and show type values, and every
 * class implements Serializable so a parsed card can go through Java serialization.
 */
package com.uc108.mobile.api.hallhome.bean;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.api.hall.bean.NewsLetter;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * FileName: HomePageCardItem.java
 * <p>
 * Description: 首页item数据
 * <p>
 */
public class HomePageCardItem implements Serializable {
	private static final long serialVersionUID = -241378472925028688L;
	/**
	 * Named codes 1 and 2 for interaction, which is read from DisplayMode; nothing here restricts
	 * interaction to them, so any other int the server sends still parses.
	 */
	public static final int INTERACTION_TYPE_CLICK = 1;// 可点击
	public static final int INTERACTION_TYPE_SLIDE = 2;// 可滑动
	/**
	 * Content type codes run from 1 to 10 without gaps; the child counts in these comments
	 * describe the cards and are not enforced by this class.
	 */
	public static final int CONTENT_TYPE_APPLICATION = 1;// 游戏(子卡片：热门游戏(9个)，联通合作游戏(3个)，所有游戏(1个))
	public static final int CONTENT_TYPE_ACTIVITY = 2;// 活动
	public static final int CONTENT_TYPE_SUBJECT = 3;// 专题
	public static final int CONTENT_TYPE_MODULE = 4;// 模块（子卡片：我的汇游戏(1个)，游戏进货(3个)，热门礼品(1个)，辅助软件(1个)）
	public static final int CONTENT_TYPE_ADVERTMENT = 5;// 广告
	public static final int CONTENT_TYPE_RECOMEND = 6;// 推荐游戏
	public static final int CONTENT_TYPE_CLASSIFICATION = 7;//无名杀分类
	public static final int CONTENT_TYPE_CLASSIFICATION_FOUR = 8;//无名杀新加有全部分类的四个分类
	public static final int CONTENT_TYPE_DOWNLOAD_TOP = 9;//无名杀-下载排行
	public static final int CONTENT_TYPE_WEBVIEW_ACTIVITY = 10;//webview的活动,目前只用于共建
	/**
	 * Show type codes skip 2: picture is 1, three icons is 3 and four icons is 4, so each icon
	 * code equals its icon count.
	 */
	public static final int SHOW_TYPE_TYPE_PICTURE = 1;
	public static final int SHOW_TYPE_TYPE_THREE_ICON = 3;
	public static final int SHOW_TYPE_TYPE_FOUR_ICON = 4;
	/**
	 * Bound to DisplayMode, not to a key named interaction; when the key is missing, Gson leaves
	 * the field at 0, which matches neither interaction constant.
	 */
	@SerializedName("DisplayMode")
	public int interaction;// 交互显示模式
	@SerializedName("ContentType")
	public int contentType;// 显示内容的类型
	@SerializedName("Title")
	public String cardDisplayInfo;// 推荐游戏的title
	@SerializedName("Width")
	public int width;// 宽
	@SerializedName("Height")
	public int height;// 高
	@SerializedName("BgUrl")
	public String backPictureUrl;// 背景图url
	@SerializedName("TitleBgColor")
	public String titleBgColor;// title背景色
	/**
	 * Two lists come from two keys: AppList yields App entries that carry IconUrl and AppId, while
	 * Apps yields RecomendApp entries keyed by ID with no icon field.
	 */
	@SerializedName("AppList")
	public List<App> appList;// 游戏或活动
	@SerializedName("Apps")
	public List<RecomendApp> recomendAppList;// 游戏或活动
	@SerializedName("Link")
	public String link;
	@SerializedName("ModuleCode")
	public String moduleCode;
	@SerializedName("ActUrl")
	public String acctUrl;
	@SerializedName("SubjectId")
	public String subjectId;
	@SerializedName("CategoryId")
	public String categoryId;
	/**
	 * The Java name starts upper case, but Gson takes the key from the annotation, so renaming the
	 * field leaves the JSON unchanged.
	 */
	@SerializedName("CategoryIdList")
	public List<String> CategoryIdList;
	@SerializedName("MoreContentType")
	public int moreContentType;// 更多标签类型(专题，分类，更多)
	@SerializedName("MoreContent")
	public MoreContent moreContent;// 包含更多数据
	@SerializedName("HasMore")
	public boolean hasMore;// 是否有标签
	/**
	 * Despite its name this holds one HomePageAdvertisement, which nests a list of positions, each
	 * with its own list of Advertisement objects.
	 */
	@SerializedName("AdvertInfo")
	public HomePageAdvertisement advertList;
	@SerializedName("AdvertId")
	public int advertId;
	@SerializedName("ExtraContent")
	public ExtraContent extraContent;// MyWealth新增
	@SerializedName("ModularInfos")
	public List<ModularInfo> modularInfos;// MyWealth下面效果
	@SerializedName("IconCount")
	public int iconCount;// MyWealth下面效果
	@SerializedName("AppCodeList")
	public List<String> appCodeList;// 游戏中心要用到的applist
	@SerializedName("IsUseAppIcon")
	public boolean isUseAppIcon;// 用app的icon
	
	@SerializedName("CanFindGame")
	public boolean canFindGame;//热门找游戏
	
	public static class ModularInfo implements Serializable {
		private static final long serialVersionUID = 811544057452875656L;
		@SerializedName("Icon")
		public String icon;
		/**
		 * An int here, while HomePageCardItem.categoryId is a String read from the same CategoryId
		 * key name.
		 */
		@SerializedName("CategoryId")
		public int categoryId;
		@SerializedName("BusinessType")
		public int businessType;
		@SerializedName("MenuId")
		public int menuId;
		@SerializedName("BusinessName")
		public String businessName;
	}
	
	public static class ExtraContent implements Serializable {
		
		/**
		 * Gson reads either CollectApps or AppCollection into this list, but when writing it
		 * always uses CollectApps.
		 */
		@SerializedName(value = "CollectApps", alternate = "AppCollection")
		public List<App> collectApps;
		
		@SerializedName("NewsLetter")
		public NewsLetter newsLetter;
	}
	
	public static class HomePageItemAdvertisement implements Serializable {
		private static final long serialVersionUID = 8047350062970981117L;
		@SerializedName("AdvertPositionId")
		public String advertPositionId;
		@SerializedName("AdvertList")
		public List<Advertisement> advertList;
	}
	
	public static class HomePageAdvertisement implements Serializable {
		private static final long serialVersionUID = 3032032818631481885L;
		@SerializedName("AdvertPositionType")
		public String advertPositionType;
		@SerializedName("AdvertList")
		public List<HomePageItemAdvertisement> advertList;
	}
	
	public static class App implements Serializable{
		@SerializedName("AppCode")
		public String appCode;/* 应用code  */
		@SerializedName("AppId")
		public String id;
		@SerializedName("IconUrl")
		public String iconUrl;/* 应用的图标  */
		@SerializedName("AppType")
		public int appType;/* 应用的类型  */
		@SerializedName("PackageName")
		public String packageName;/* 应用的包名  */
		
	}
	
	public static class RecomendApp implements Serializable{
		private static final long serialVersionUID = 5596092186203109489L;
		@SerializedName("AppCode")
		public String appCode;/* 应用code  */
		@SerializedName("ID")
		public String id;// 活动ID
		@SerializedName("AppType")
		public int appType;/* 应用的类型  */
		@SerializedName("PackageName")
		public String packageName;/* 应用的包名  */
	}
	
	/**
	 * Repeats a subset of the card's keys, so a card's more section parses with the same names; it
	 * holds no nested MoreContent of its own.
	 */
	public static class MoreContent implements Serializable {
		private static final long serialVersionUID = -1997486995858770954L;
		@SerializedName("Title")
		public String cardDisplayInfo;// 内容title
		@SerializedName("BgUrl")
		public String backPictureUrl;// 内容背景图url
		@SerializedName("AppList")
		public List<App> appList;// 游戏或者活动
		@SerializedName("Apps")
		public List<RecomendApp> recomendAppList;// 推荐游戏活动专题显示
		@SerializedName("ModuleCode")
		public String moduleCode;
		@SerializedName("ActUrl")
		public String acctUrl;
		@SerializedName("SubjectId")
		public String subjectId;
		@SerializedName("CategoryId")
		public String categoryId;
		@SerializedName("AdvertInfo")
		public HomePageAdvertisement advertList;
		@SerializedName("AdvertId")
		public int advertId;
	}
}
