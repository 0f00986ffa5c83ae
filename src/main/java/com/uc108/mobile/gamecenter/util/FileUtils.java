/*
 * Helpers for checking, deleting and copying files and for reading free space, plus two readers
 * that build stranger-recommendation lists from per-game JSON files. deleteDirAsync runs the
 * recursive deleteDir on a new thread through DeleteDirThread and posts the outcome to the main
 * Looper. getRecomFriend and getRecomFriendForLocal each scan, for every listed game abbreviation,
 * the files whose names start with "StrangerData_" plus the user id. They drop users the friend
 * API reports as friends, keep one entry per user name, and return the rest newest first. The
 * local variant also keeps only records from the last thirty days.
 */
package com.uc108.mobile.gamecenter.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ct108.tcysdk.data.struct.SearchUserData;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

	/** MD5校验失败标识 */
	public static final String MD5_FAILED = "md5_failed";

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 */
	public static boolean isFileExists(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return false;
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @return
	 * */
	public static boolean isFileExists(File file) {
		return file != null && file.exists();
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		try {
			File f = new File(filePath);
			// Only regular files are deleted; a directory or a missing path returns false.
			if (f.isFile()) {
				return f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void doDeleteEmptyDir(String dir) {
		try {
			File dira = new File(dir);
			dira.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件或者文件夹
	 * 
	 * @param dir
	 *            文件或者文件夹的路径
	 * @return 是否删除成功，true or false
	 */
	public static boolean deleteDir(File dir) {
		boolean result = false;
		if (dir != null) {
			// Children are deleted depth-first, so each directory is empty before its own delete
			// runs.
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					// The first child that cannot be deleted stops the walk and returns false,
					// leaving later siblings and this directory in place.
					if (!success) {
						return result;
					}
				}
			}
			// Reached for plain files, and for directories whose children were all removed.
			result = dir.delete();
		}
		return result;
	}

	/**
	 * 删除文件或文件夹异步方法
	 * 
	 * @param dir
	 *            文件或者文件夹
	 * @param listener
	 *            删除完成的监听
	 */
	public static void deleteDirAsync(File dir, DeleteDirListener listener) {
		// Returns at once; the result arrives later through the listener on the main thread.
		new Thread(new DeleteDirThread(dir, listener)).start();
	}

	/**
	 * 复制文件
	 * 
	 * @param oldPath
	 *            要复制的文件
	 * @param newPath
	 *            目标文件路径
	 * @return 是否复制成功
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			File newFile = new File(newPath);
			// mkdirs also returns false when the directory already exists, so the isDirectory
			// check separates that case from a real failure.
			if (!newFile.getParentFile().mkdirs() && !newFile.getParentFile().isDirectory()) {
				LogUtil.e("创建文件路径失败！！！");
				return false;
			}
			if (oldfile.exists()) {
				inStream = new FileInputStream(oldPath);
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[8 * 1024];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum = bytesum + byteread;
					fs.write(buffer, 0, byteread);
				}
			} else {
				return false;
			}
			// Reached only after the whole stream is written; any exception falls through to the
			// false return below, and both streams are closed in finally.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null)
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fs != null)
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * 复制文件
	 * 
	 * @param oldFile
	 *            要复制的文件
	 * @param newFile
	 *            目标文件
	 */
	public static void copyFile(File oldFile, File newFile) {
		// The boolean result of the path overload is discarded, so callers of this overload cannot
		// tell whether the copy worked.
		copyFile(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
	}

	// 获取SD卡剩余容量，单位：MB
	public static float getSdCardFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		// Converts bytes to megabytes: 2,147,483,648 free bytes gives 2048.0.
		return (float) (path.getFreeSpace() / 1024.0 / 1024.0);
	}

	/**
	 * Builds recommendations from every listed game. When a user name repeats, an existing entry
	 * is replaced only by one with a smaller time, so each name keeps its earliest record. The
	 * final sort then puts the most recent records first.
	 */
	public static List<SearchUserData> getRecomFriend(List<String> installPluginGameList, String userID) {
		// Each game's files sit in a subdirectory named by its abbreviation under the app's
		// internal files directory.
		String Path = CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/";
		Map<String, SearchUserData> searchUserDataMap = new HashMap<String, SearchUserData>();
		List<SearchUserData> searchUserDataLists;
		if (!CollectionUtils.isEmpty(installPluginGameList)) {
			for (String abbrString : installPluginGameList) {
				File file = new File(Path + abbrString);
				LogUtil.i("recom", Path + abbrString);
				// If the directory for a listed game is missing, that game is skipped and the
				// remaining games are still scanned.
				if (!file.exists()) {
					continue;
				}
				String[] files = file.list();
				for (String fileName : files) {
					// A prefix match on "StrangerData_" plus the user id picks this user's files,
					// and every matching file in the game directory is read.
					if (fileName.startsWith("StrangerData_" + userID)) {
						File file2 = new File(Path + abbrString + "/" + fileName);
						try {
							JSONObject jsonObject = new JSONObject(
									com.uc108.gamecenter.commonutils.utils.FileUtils.readStrFromFile(file2));
							// A missing or non-array "list" yields null and skips the loop. A
							// missing key in any entry throws JSONException, which ends the
							// reading of that file, and entries already stored are kept.
							JSONArray jsonArray = jsonObject.optJSONArray("list");
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								SearchUserData searchUserData = new SearchUserData();
								searchUserData.FriendName = jsonArray.getJSONObject(i).getString("userName");
								// The stored time is in seconds; multiplying by 1000 gives
								// milliseconds, e.g. 1500 becomes 1,500,000.
								searchUserData.time = jsonArray.getJSONObject(i).getLong("time") * 1000;
								searchUserData.PortraitUrl = jsonArray.getJSONObject(i).getString("url");
								searchUserData.FriendId = String.valueOf(jsonArray.getJSONObject(i).getLong("userId"));
								searchUserData.Sex = jsonArray.getJSONObject(i).getInt("sex");
								boolean isFriend = ApiManager.getFriendApi().isMyFriend(searchUserData.FriendId);
								AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(abbrString);
								if (appBean != null) {
									searchUserData.OnAppName = appBean.gameName;
								}
								if (!isFriend) {
									// Keyed by user name, not id: for a repeated name with times
									// 5000 and 3000, the entry with 3000 is kept.
									if (searchUserDataMap.get(searchUserData.FriendName) != null) {
										SearchUserData searchUserData2 = searchUserDataMap.get(searchUserData.FriendName);
										if (searchUserData2.time > searchUserData.time) {
											searchUserDataMap.put(searchUserData.FriendName, searchUserData);
										}
									} else {
										searchUserDataMap.put(searchUserData.FriendName, searchUserData);
									}
								}
							}
						} catch (JSONException e) {
							LogUtil.e(e);
							e.printStackTrace();
						} catch (IOException e) {
							LogUtil.e(e);
							e.printStackTrace();
						}
						LogUtil.i("recom", "fileName:" + fileName);
					}
				}
			}
			searchUserDataLists = new ArrayList<SearchUserData>(searchUserDataMap.values());
			Comparator<SearchUserData> comparator = new Comparator<SearchUserData>() {
				@Override
				public int compare(SearchUserData lhs, SearchUserData rhs) {
					// Orders by descending time, so the most recent stranger comes first.
					return lhs.time > rhs.time ? -1 : lhs.time < rhs.time ? 1 : 0;
				}

			};
			Collections.sort(searchUserDataLists, comparator);
		} else {
			// A null or empty game list gives an empty, modifiable list rather than null.
			searchUserDataLists = new ArrayList<SearchUserData>();
		}
		return searchUserDataLists;
	}

	/**
	 * Runs the same scan as getRecomFriend but fills RecomFriend objects and admits only records
	 * from the last thirty days.
	 */
	public static List<RecomFriend> getRecomFriendForLocal(List<String> installPluginGameList, String userId) {
		String Path = CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/";
		Map<String, RecomFriend> searchUserDataMap = new HashMap<String, RecomFriend>();
		List<RecomFriend> searchUserDataLists;
		if (!CollectionUtils.isEmpty(installPluginGameList)) {
			for (String abbrString : installPluginGameList) {
				File file = new File(Path + abbrString);
				LogUtil.i("recom", Path + abbrString);
				if (!file.exists()) {
					continue;
				}
				String[] files = file.list();
				for (String fileName : files) {
					if (fileName.startsWith("StrangerData_" + userId)) {
						File file2 = new File(Path + abbrString + "/" + fileName);
						try {
							JSONObject jsonObject = new JSONObject(
									com.uc108.gamecenter.commonutils.utils.FileUtils.readStrFromFile(file2));
							JSONArray jsonArray = jsonObject.optJSONArray("list");
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								RecomFriend searchUserData = new RecomFriend();
								searchUserData.setFriendName(jsonArray.getJSONObject(i).getString("userName"));
								searchUserData.setTime(jsonArray.getJSONObject(i).getLong("time") * 1000);
								searchUserData.setPortraitUrl(jsonArray.getJSONObject(i).getString("url"));
								searchUserData
										.setFriendId(String.valueOf(jsonArray.getJSONObject(i).getLong("userId")));
								searchUserData.setSex(jsonArray.getJSONObject(i).getInt("sex"));
								AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(abbrString);
								if (appBean != null) {
									searchUserData.setPlayGameName(appBean.gameName);
								}
								boolean isFriend = ApiManager.getFriendApi().isMyFriend(searchUserData.getFriendId());
								if (!isFriend) {
									if (searchUserDataMap.get(searchUserData.getFriendName()) != null) {
										RecomFriend searchUserData2 = searchUserDataMap.get(searchUserData
												.getFriendName());
										// The window is 30·24·60·60·1000 = 2,592,000,000 ms. The
										// trailing long literal makes the last multiplication run
										// in long, since the result exceeds the int maximum of
										// 2,147,483,647. A repeated name is replaced only by a
										// record that is earlier and still inside the window.
										if (searchUserData2.getTime() > searchUserData.getTime()
												&& System.currentTimeMillis() - searchUserData.getTime() < 30 * 24 * 60 * 60 * 1000l) {
											searchUserDataMap.put(searchUserData.getFriendName(), searchUserData);
										}
									} else if (System.currentTimeMillis() - searchUserData.getTime() < 30 * 24 * 60 * 60 * 1000l) {
										//一个月之内
										searchUserDataMap.put(searchUserData.getFriendName(), searchUserData);
									}
								}
							}
						} catch (JSONException e) {
							LogUtil.e(e);
							e.printStackTrace();
						} catch (IOException e) {
							LogUtil.e(e);
							e.printStackTrace();
						}
						LogUtil.i("recom", "fileName:" + fileName);
					}
				}
			}
			searchUserDataLists = new ArrayList<RecomFriend>(searchUserDataMap.values());
			Comparator<RecomFriend> comparator = new Comparator<RecomFriend>() {
				@Override
				public int compare(RecomFriend lhs, RecomFriend rhs) {
					return lhs.getTime() > rhs.getTime() ? -1 : lhs.getTime() < rhs.getTime() ? 1 : 0;
				}

			};
			Collections.sort(searchUserDataLists, comparator);
		} else {
			searchUserDataLists = new ArrayList<RecomFriend>();
		}
		return searchUserDataLists;
	}

	/**
	 * 定义删除文件或文件夹监听接口
	 */
	public interface DeleteDirListener {
		/**
		 * 删除完成回调
		 * 
		 * @param isSuccess
		 *            是否已删除成功
		 */
		void onCompleted(boolean isSuccess);
	}

	/**
	 * 删除文件或文件夹线程
	 */
	public static class DeleteDirThread implements Runnable {
		private File deleteDir;
		private DeleteDirListener listener;

		/**
		 * 删除文件或文件夹线程
		 * 
		 * @param deleteDir
		 *            文件或者文件夹
		 * @param listener
		 *            删除完成的监听
		 */
		public DeleteDirThread(File deleteDir, DeleteDirListener listener) {
			this.deleteDir = deleteDir;
			this.listener = listener;
		}

		/**
		 * Runs deleteDir off the main thread, then posts the result to the main Looper so the
		 * listener can update UI; with a null listener the result is dropped.
		 */
		@Override
		public void run() {
			final boolean success = FileUtils.deleteDir(deleteDir);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onCompleted(success);
					}
				}
			});

		}
	}

}
