/*
 * Builds login buttons and reports which third-party login channels the app's resources enable.
 * createLoginButton maps a UserType to a concrete BaseAuthorizedLoginButton subclass, passing each
 * the same context, presenter and callback. Both query methods read the string array resource
 * g1_sdk_third_login_type_array. One turns its entries into two-letter channel codes; the other
 * checks whether a given UserType name appears in the array.
 */
package com.lanrato.riversdk.global.businessutil;

import android.content.Context;
import android.content.res.Resources;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;

import java.util.ArrayList;
import java.util.List;

public class LoginButtonFactory {
    public static BaseAuthorizedLoginButton createLoginButton(UserType loginType, Context context, LoginPresenter presenter, ResultCallback2 callback) {

        // Only four types have a button class here; any other UserType returns null, so callers
        // must check the result.
        BaseAuthorizedLoginButton authorizedLoginBtn = null;
        switch (loginType) {
            case FACEBOOK_TYPE:
                authorizedLoginBtn = new FbAuthorizedLoginBtn(context, presenter, callback);
                break;
            case ANYNOMOUS_TYPE:
                authorizedLoginBtn = new GuestAuthorizedLoginBtn(context, presenter, callback);
                break;
            case LINE_TYPE:
                authorizedLoginBtn = new LineAuthorizedLoginBtn(context, presenter, callback);
                break;
            case NAVER_TYPE:
                authorizedLoginBtn = new NaverAuthorizedLoginBtn(context, presenter, callback);
                break;
            default:
                break;
        }
        return authorizedLoginBtn;
    }
    
    /**
     * 获取渠道方允许展示的登录渠道类型 fb,ln,nv
     * @param context
     * @return
     */
    public static List<String> getThirdLoginTypes(Context context) {
    	// The list keeps resource order and repeats a code if the array repeats a type; an entry
    	// whose type has no case below adds nothing.
    	List<String> supportLoginTypes = new ArrayList<String>();
    	// Any exception while resolving or reading the array, or converting an entry, is printed,
    	// and the codes collected so far are returned, so the list may be empty or partial.
    	try {
    		int arrayId = ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array");
    		Resources res = context.getResources();
    		String[] thirdLoginTypes = res.getStringArray(arrayId);
    		for (String loginType : thirdLoginTypes) {
    			// Each entry is parsed with UserType.toUserType and then mapped to a short code;
    			// for example, an entry resolving to FACEBOOK_TYPE adds "fb".
    			UserType userType = UserType.toUserType(loginType);
    			switch (userType) {
				case FACEBOOK_TYPE:
					supportLoginTypes.add("fb");
					break;
				case LINE_TYPE:
					supportLoginTypes.add("ln");
					break;
				case GOOGLE_TYPE:
					supportLoginTypes.add("gp");
					break;
				case NAVER_TYPE:
					supportLoginTypes.add("nv");
					break;
				case TWITTER_TYPE:
					supportLoginTypes.add("tw");
					break;
				case MIGRATE_CODE:
					supportLoginTypes.add("mg");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return supportLoginTypes;
    }
    
    public static boolean isThirdLoginSupported(Context context,UserType targetType){
    	boolean isSupport = false;
    	
    	// Unlike getThirdLoginTypes, this method has no try block, so a failure to resolve or read
    	// the array propagates to the caller.
    	int arrayId = ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array");
    	Resources res = context.getResources();
    	String[] thirdLoginTypes = res.getStringArray(arrayId);

    	if(thirdLoginTypes != null){
    		for (String type : thirdLoginTypes) {
    			// Each raw entry is compared exactly and case-sensitively with the enum constant
    			// name, for example "LINE_TYPE", and the loop stops at the first match.
    			if(type.equals(targetType.name())){
    				isSupport =true;
    				break;
    			}
    		}
    	}    
    	
    	return isSupport;
    }
}
