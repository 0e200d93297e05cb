package com.almerex.babycan.responseBeans;

import com.google.gson.Gson;

/**
 * The status/message part of a reply. getObject never returns null: a body that is empty, not a
 * JSON object, or has no status gives an object whose fields are null.
 */
public class BaseResponse {
	private String status;
	private String message;
	private String scoregain;

	public static BaseResponse getObject(String json) {
		BaseResponse response = null;
		try {
			response = new Gson().fromJson(json, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response == null ? new BaseResponse() : response;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getScoregain() {
		return scoregain;
	}

	@Override
	public String toString() {
		return "BaseResponse{status='" + status + "', message='" + message + "', scoregain='" + scoregain + "'}";
	}
}
