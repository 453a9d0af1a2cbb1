/*
 * Keeps a requested login type together with the RequestLoginCallback meant for it, in one mutable
 * holder. Both come from the constructor and each can be replaced later through its setter.
 * Nothing is checked, so a null type or callback is stored as given and returned unchanged by the
 * getters.
 */
package com.evvinex.playparksdk.internal.auth;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;

public class PPSRequestLoginObject {

	private PPSConstants.RequestLoginType _loginType;

	private RalvitecSDKInternal.RequestLoginCallback _loginCallback;

	public PPSRequestLoginObject(PPSConstants.RequestLoginType loginType
		, RalvitecSDKInternal.RequestLoginCallback loginCallback) {
		_loginType = loginType;
		_loginCallback = loginCallback;
	}

	public void setRequestLoginType(PPSConstants.RequestLoginType loginType) {
		_loginType = loginType;
	}

	public PPSConstants.RequestLoginType getRequestLoginType() {
		return _loginType;
	}

	public void setRequestLoginCallback(RalvitecSDKInternal.RequestLoginCallback loginCallback) {
		_loginCallback = loginCallback;
	}

	public RalvitecSDKInternal.RequestLoginCallback getRequestLoginCallback() {
		return _loginCallback;
	}
}
