/*
 * Keeps a process-wide, in-memory copy of the signed-in user's display name and, for five account
 * kinds, their bind state, name and account. Each getter returns its cached field, but while that
 * field is empty it first reloads it from GlobalLoginDao using the Context given to init. init
 * must therefore run before any getter can reach stored values. Setters change only the cache, and
 * clear empties it so the next reads go back to the DAO.
 */
package com.lanrato.riversdk.global.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

/**
 *
 *  用户信息缓存类，字段为空时从本地存储读取
 */
public class UserInformation {

	public static final String TAG = "GlobalUserInformation";

	/**
	 * volatile, so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads; lock is a zero-length array used only as the monitor.
	 */
	private static volatile UserInformation instance = null;
	private static byte[] lock = new byte[0];

	private boolean initialized = false;
	private String gpBindState = "";
	private String fbBindState = "";
	private String twBindState = "";
	private String lineBindState = "";
	private String naverBindState = "";
	private String gpName = "";
	private String fbName = "";
	private String twName = "";
	private String lineName = "";
	private String naverName = "";
	private String gpAccount = "";
	private String fbAccount = "";
	private String twAccount = "";
	private String lineAccount = "";
	/**
	 * Unlike the other fields this starts as null rather than "", and becomes "" only through
	 * clear or a setter.
	 */
	private String displayName;
	private String naverAccount = "";

	/**
	 * Taken when the singleton is built; init fetches it again if it is ever null.
	 */
	private GlobalLoginDao loginDao = GlobalLoginDao.getInstance();
	private Context context;

	private UserInformation() {
	}

	public static UserInformation getInstance() {

		// The outer check skips locking once the instance exists; the inner check, inside the
		// lock, stops two threads that both saw null from each building one.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UserInformation();
				}
			}
		}

		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept, and it is stored as its application context so the
		// singleton does not hold an Activity; later calls with another context change nothing.
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
		if (loginDao == null) {
			loginDao = GlobalLoginDao.getInstance();
		}
		if (!initialized) {
		}
	}

	public void clear() {
		// Resets every cached field to "" without touching what loginDao holds, so each getter
		// reloads from the DAO on its next call.
		gpBindState = "";
		fbBindState = "";
		twBindState = "";
		lineBindState = "";
		naverBindState = "";
		gpName = "";
		fbName = "";
		twName = "";
		lineName = "";
		naverName = "";
		gpAccount = "";
		fbAccount = "";
		twAccount = "";
		lineAccount = "";
		naverAccount = "";
		displayName = "";
	}

	public String getGpBindState() {
		// The DAO is read only while the cache is empty and a context is set; before init this
		// returns the cached "" without reading storage. Every getter below follows the same
		// pattern.
		if (StringUtils.isEmpty(gpBindState) && context != null && loginDao != null){
			gpBindState = loginDao.getGpBindState(context);
		}
		return gpBindState;
	}

	public void setGpBindState(String gpBindState) {
		// Changes only the in-memory copy and writes nothing through loginDao; passing an empty
		// value makes the next getter reload from the DAO.
		this.gpBindState = gpBindState;
	}


	public String getFbBindState() {
		if (StringUtils.isEmpty(fbBindState) && context != null && loginDao != null){
			fbBindState = loginDao.getFbBindState(context);
		}
		return fbBindState;
	}

	public void setFbBindState(String fbBindState) {
		this.fbBindState = fbBindState;
	}


	public String getTwBindState() {
		if (StringUtils.isEmpty(twBindState) && context != null && loginDao != null){
			twBindState = loginDao.getTwBindState(context);
		}
		return twBindState;
	}

	public void setTwBindState(String twBindState) {
		this.twBindState = twBindState;
	}


	public String getLineBindState() {
		if (StringUtils.isEmpty(lineBindState) && context != null && loginDao != null){
			lineBindState = loginDao.getLineBindState(context);
		}
		return lineBindState;
	}
	public void setLineBindState(String lineBindState) {
		this.lineBindState = lineBindState;
	}


	public String getNaverBindState() {
		if (StringUtils.isEmpty(naverBindState) && context != null && loginDao != null){
			naverBindState = loginDao.getNaverBindState(context);
		}
		return naverBindState;
	}

	public void setNaverBindState(String naverBindState) {
		this.naverBindState = naverBindState;
	}



	public String getGpName() {
		if (StringUtils.isEmpty(gpName) && context != null && loginDao != null){
			gpName = loginDao.getGpName(context);
		}
		return gpName;
	}

	public void setGpName(String gpName) {
		this.gpName = gpName;
	}


	public String getFbName() {
		if (StringUtils.isEmpty(fbName) && context != null && loginDao != null){
			fbName = loginDao.getFbName(context);
		}
		return fbName;
	}

	public void setFbName(String fbName) {
		this.fbName = fbName;
	}


	public String getTwName() {
		if (StringUtils.isEmpty(twName) && context != null && loginDao != null){
			twName = loginDao.getTwName(context);
		}
		return twName;
	}

	public void setTwName(String twName) {
		this.twName = twName;
	}


	public String getLineName() {
		if (StringUtils.isEmpty(lineName) && context != null && loginDao != null){
			lineName = loginDao.getLineName(context);
		}
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}


	public String getNaverName() {
		if (StringUtils.isEmpty(naverName) && context != null && loginDao != null){
			naverName = loginDao.getNaverName(context);
		}
		return naverName;
	}

	public void setNaverName(String naverName) {
		this.naverName = naverName;
	}

	public String getGpAccount() {
		if (StringUtils.isEmpty(gpAccount) && context != null && loginDao != null){
			gpAccount = loginDao.getGpAccount(context);
		}
		return gpAccount;
	}

	public void setGpAccount(String gpAccount) {
		this.gpAccount = gpAccount;
	}


	public String getFbAccount() {
		if (StringUtils.isEmpty(fbAccount) && context != null && loginDao != null){
			fbAccount = loginDao.getFbAccount(context);
		}
		return fbAccount;
	}

	public void setFbAccount(String fbAccount) {
		this.fbAccount = fbAccount;
	}


	public String getTwAccount() {
		if (StringUtils.isEmpty(twAccount) && context != null && loginDao != null){
			twAccount = loginDao.getTwAccount(context);
		}
		return twAccount;
	}

	public void setTwAccount(String twAccount) {
		this.twAccount = twAccount;
	}

	public void setLineAccount(String lineAccount) {
		this.lineAccount = lineAccount;
	}

	public String getLineAccount() {
		if (StringUtils.isEmpty(lineAccount) && context != null && loginDao != null){
			lineAccount = loginDao.getLineAccount(context);
		}
		return lineAccount;
	}


	public void setNaverAccount(String naverAccount) {
		this.naverAccount = naverAccount;
	}

	public String getNaverAccount() {
		if (StringUtils.isEmpty(naverAccount) && context != null && loginDao != null){
			naverAccount = loginDao.getNaverAccount(context);
		}
		return naverAccount;
	}



	public String getDisplayName() {
		// Until clear or a setter runs, the cached value is null rather than "", so the reload
		// here depends on StringUtils.isEmpty counting null as empty.
		if (StringUtils.isEmpty(displayName) && context != null && loginDao != null){
			displayName = loginDao.getDisplayName(context);
		}
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

}
