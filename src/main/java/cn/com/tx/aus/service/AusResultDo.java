package cn.com.tx.aus.service;

import java.io.Serializable;

/**
 * 后台应答
 */
public class AusResultDo implements Serializable {
	private boolean error;
	private String errorMessage;
	private Object resut;

	public boolean isError() { return error; }
	public void setError(boolean error) { this.error = error; }

	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

	public Object getResut() { return resut; }
	public void setResut(Object resut) { this.resut = resut; }
}
