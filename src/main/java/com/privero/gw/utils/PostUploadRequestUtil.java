/*
 * Sends a Volley POST whose multipart/form-data body is built from a list of PostItem. Text items
 * become plain form fields, while file items are streamed from the path in pValue, and each file
 * is deleted afterwards. getBody builds the body on its first call and caches it. The random
 * boundary is fixed per instance, so getBody and getBodyContentType always agree. Response bytes
 * are decoded with the charset from the headers and passed to the listener.
 */
package com.privero.gw.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.privero.gw.bean.PostItem;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * 上传图片和参数至服务器的请求体
 */
public class PostUploadRequestUtil extends Request<String> {

	/* 正式边界标识 */
	private String MULTIPART_FORM_DATA = "multipart/form-data";
	/**
	 * Each part and the closing line in getBody use this value, and it must match the boundary in
	 * the Content-Type header.
	 */
	private String BOUNDARY = UUID.randomUUID().toString();

	private List<PostItem> postItems;
	private Response.Listener listener;
	/** The body built for the first attempt; a retry sends it again, as the files are gone by then. */
	private byte[] body;

	public PostUploadRequestUtil(String url, List<PostItem> postItems, Response.ErrorListener errorListener, Response.Listener listener) {
		super(Request.Method.POST, url, errorListener);
		this.postItems = postItems;
		this.listener = listener;
		
		// The timeout is 100000 ms with one retry; a multiplier of 1.0 adds the timeout to itself,
		// so the retry waits up to 200000 ms.
		setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		Response<String> result;
		try {
			// parseCharset reads the charset from Content-Type and falls back to Volley's default
			// when none is given.
			String resp = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (body != null) {
			return body;
		}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (PostItem pi : postItems) {
		
			Log.e("post", pi.getpName()+pi.getpValue());
			
			StringBuffer strBuff = new StringBuffer();
			if (pi.isFile()) {

				/* 上传文件 */
				Log.e("upload", pi.getpValue());
				strBuff.append("--" + BOUNDARY);
				strBuff.append("\r\n");
				strBuff.append("Content-Disposition: form-data;");
				strBuff.append(" name=\"");
				strBuff.append(pi.getpName());
				strBuff.append("\"");
				strBuff.append("\r\n");
				strBuff.append("Content-Type: ");
				strBuff.append(pi.getMime());
				strBuff.append("\r\n");
				// The blank line separates the part headers from the file bytes that follow.
				strBuff.append("\r\n");

				Log.e("upload", strBuff.toString());
				
				String path=null;
				try {
					bos.write(strBuff.toString().getBytes("utf-8"));
					path = pi.getpValue();
					Log.e("upload", "path---" + path);
					// 读取文件
					FileInputStream fis = new FileInputStream(path);
					// The whole file is copied in 2048-byte chunks into the in-memory body, so
					// large files cost memory equal to their size.
					byte[] buffer = new byte[2048];
					int length;
					while ((length = fis.read(buffer)) != -1) {
						bos.write(buffer, 0, length);
					}
					fis.close();

					// 每个参数末尾要加上 回传符合 \r\n
					bos.write("\r\n".getBytes("utf-8"));
					
				} catch (IOException e) {

					Log.e("upload", "读取文件失败：" + e);
					// the request fails and its error listener hears of it
					throw new AuthFailureError("读取文件失败：" + e);
				}finally{
					
					// path is set only after the header is written, and the file is then deleted
					// whether reading succeeded or failed; this is why a built body is cached
					// rather than rebuilt.
					if(path!=null){
						// 删除缓存文件
						ImageCompressUtil.deleteTempFile(path);
					}
				}

			} else {
				
				// Text fields get no Content-Type; the value is written as UTF-8 after the blank
				// line.
				strBuff.append("--");
				strBuff.append(BOUNDARY);
				strBuff.append("\r\n");
				strBuff.append("Content-Disposition: form-data;");
				strBuff.append(" name=\"");
				strBuff.append(pi.getpName());
				strBuff.append("\"");
				strBuff.append("\r\n");
				strBuff.append("\r\n");
				strBuff.append(pi.getpValue());
				strBuff.append("\r\n");

				Log.e("upload", pi.getpName()+"="+pi.getpValue());
				
				try {
					bos.write(strBuff.toString().getBytes("utf-8"));
				} catch (IOException e) {
					Log.e("upload", e.toString());
				}

			}

		}

		// 请求正文输入流结束标志
		// --BOUNDARY--\r\n

		String endLine = "--" + BOUNDARY + "--" + "\r\n";
		try {
			bos.write(endLine.getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This cached copy is what every later call to getBody returns.
		body = bos.toByteArray();
		return body;

	}

	@Override
	public String getBodyContentType() {
		return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
	}


}
