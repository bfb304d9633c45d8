/*
 * Collects text and file form fields and posts them as one multipart/form-data request with a
 * fixed Content-Length. Fields live in two maps from a name to a list of values, so a name can
 * repeat. addParameter appends, the remove and clear methods prune, and send writes all file
 * parts, then all text parts, then the closing boundary. getLength must count exactly the bytes
 * the write methods emit, because send fixes the streaming length to that total before anything is
 * written. Within each group, part order follows HashMap iteration order.
 */
package com.qihoo360.feichuan.feedback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpMultipart {

	private URL url;
	private String boundary;
	/**
	 * Each name keeps its values in the order they were added. Removing by index drops the name
	 * once its list empties.
	 */
	private Map<String, List<String>> textParams;
	private Map<String, List<File>> fileParams;


    public static void main( String[] args ) throws IOException {
        HttpMultipart multipart = new HttpMultipart("http://upload.example/upload")
            .addParameter("file", new File("d:\\xxx.doc"))
            .addParameter("other", "somevalue");
        multipart.send();
        multipart.clearParameter();
    }


	public HttpMultipart(String url) throws MalformedURLException {
		// Each instance gets its own boundary: eight dashes plus the 32 hex digits of a UUID with
		// its dashes removed, 40 characters in all.
		this.boundary = "--------" + UUID.randomUUID().toString().replace("-", "");
		textParams = new HashMap<String, List<String>>();
		fileParams = new HashMap<String, List<File>>();
		this.url = new URL(url);
	}


	/**
	 * Both getters return the live maps, so changes made through them affect the next send.
	 */
	protected Map<String, List<File>> getFileParams() {
		return fileParams;
	}
	
	protected Map<String, List<String>> getTextParams() {
		return textParams;
	}


	public HttpMultipart addParameter(String key, String value) {
        List<String> list = textParams.get(key);
        if(list == null){
            list = new LinkedList<String>();
            list.add(value);
            textParams.put(key, list);
        } else {
            list.add(value);
        }
		return this;
	}

	public HttpMultipart addParameter(String key, File value) {
        List<File> list = fileParams.get(key);
        if(list == null){
            list = new LinkedList<File>();
            list.add(value);
            fileParams.put(key, list);
        } else {
            list.add(value);
        }
		return this;
	}


	public HttpMultipart removeTextParameter(String key) {
		textParams.remove(key);
		return this;
	}
    public HttpMultipart removeTextParameter(String key, int index) {
        List<String> list = textParams.get(key);
        if(list != null){
            // An index at or past the end is ignored, while a negative index makes
            // LinkedList.remove throw.
            if(list.size() > index) list.remove(index);
            if(list.size() == 0) textParams.remove(key);
        }
        return this;
    }

	public HttpMultipart removeFileParameter(String key) {
		fileParams.remove(key);
		return this;
	}
    public HttpMultipart removeFileParameter(String key, int index) {
        List<File> list = fileParams.get(key);
        if(list != null){
            if(list.size() > index) list.remove(index);
            if(list.size() == 0) fileParams.remove(key);
        }
        return this;
    }


	public HttpMultipart clearTextParameter() {
		textParams.clear();
		return this;
	}
	public HttpMultipart clearFileParameter() {
		fileParams.clear();
		return this;
	}
	public HttpMultipart clearParameter() {
		textParams.clear();
		fileParams.clear();
		return this;
	}



	/**
	 * 向指定 URL 发送POST方法的表单请求
	 * @return 响应状态码
	 */
	public int send() throws IOException{
		HttpURLConnection con = null;

		try {
			con = (HttpURLConnection) this.url.openConnection();
			// Parameter and file sizes are counted now, before connecting. The files must keep
			// their lengths until writeFileParams streams them.
			long contentLength = this.getLength();
			con.setDoOutput(true);//允许对外输出数据
			con.setUseCaches(false);//不允许缓存
			con.setConnectTimeout(10000);//连接超时时间：10秒
			con.setRequestMethod("POST");
			//设置请求头信息
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
			con.setRequestProperty("Content-Length", String.valueOf(contentLength));
			// Fixed-length streaming sends the body unbuffered, and the number of bytes written
			// must equal contentLength exactly.
			con.setFixedLengthStreamingMode((int)contentLength);

			con.connect();
        } catch(MalformedURLException e){
			throw e;
		}

		InputStream in = null;
		try {
			OutputStream out = con.getOutputStream();
            // File parts go before text parts; getLength counts both groups, so either order gives
            // the same total.
            this.writeFileParams(out);
            this.writeTextParams(out);
            this.paramsEnd(out);

            //获取响应状态码
            int status = con.getResponseCode();

            //读取并丢弃响应内容体
            in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            // The response body is read and thrown away. For status 400 and above it comes from
            // the error stream.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            if (in != null) transfer(in, o, 1024);
            o.close();
            if (in != null) in.close();

            con.disconnect();
			return status;
		} catch( IOException e ){
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			// Runs on both success and exception, so the connection and the response stream are
			// released even when writing or reading throws.
			con.disconnect();
		}

	}

	private long getParamLength(String key, String value) throws UnsupportedEncodingException {
		// A text part is "--", the boundary, CRLF, the disposition header with the name, a closing
		// quote and blank line, the UTF-8 value, and a CRLF. For example, key "a", value "b" and a
		// 40-character boundary give 2+40+2+38+1+5+1+2 = 91.
		return (
				2 + boundary.length() + 2
				+ "Content-Disposition: form-data; name=\"".length() + key.length() + "\"\r\n\r\n".length()
				+ value.getBytes("utf-8").length + 2
		);
	}
	private long getParamLength(String key, File value) throws UnsupportedEncodingException {
		// A file part counts the fixed header text (quotes, filename attribute, content-type line
		// and blank line) once, then adds the key, the UTF-8 file name, the file's byte length and
		// the trailing CRLF.
		return (
				2 + boundary.length() + 2
				+ "Content-Disposition: form-data; name=\"\"; filename=\"\"\r\nContent-Type: application/octet-stream\r\n\r\n".length()
				+ key.length() + value.getName().getBytes("utf-8").length
				+ value.length() + 2
		);
	}

    private long getLength() throws UnsupportedEncodingException {
        long length = 0;

		// 所有文本请求参数的/r/n分隔符数据长度
		for (String key : this.textParams.keySet()) {
			for (String value : textParams.get(key)) {
				length += this.getParamLength(key, value);
			}
		}

		// 所有文件请求参数的/r/n分隔符数据长度
		for (String key : this.fileParams.keySet()) {
			for (File value : fileParams.get(key)) {
				length += this.getParamLength(key, value);
			}
		}

		// 请求结束标记数据长度
		length += 2 + this.boundary.length() + 2 + 4;

        return length;
    }


	private void writeTextParams(OutputStream out) throws IOException {
		// 循环添加文本请求参数
		for (String key : this.textParams.keySet()) {
			for (String value : textParams.get(key)) {
				// 组装文本请求参数
				StringBuffer textEntity = new StringBuffer();
				textEntity.append("--");
				textEntity.append(this.boundary);
				textEntity.append("\r\nContent-Disposition: form-data; name=\"");
				textEntity.append(key);
				textEntity.append("\"\r\n\r\n");
				textEntity.append(value);
				textEntity.append("\r\n");
				// 写入文件流
				out.write(textEntity.toString().getBytes("utf-8"));
			}
		}
	}
	private void writeFileParams(OutputStream out) throws IOException {
		// 循环添加文件请求参数
		for (String key : this.fileParams.keySet()) {
			for (File value : this.fileParams.get(key)) {
				// 组装文件请求参数
				StringBuffer fileEntity = new StringBuffer();
				fileEntity.append("--");
				fileEntity.append(this.boundary);
				fileEntity.append("\r\nContent-Disposition: form-data; name=\"");
				fileEntity.append(key);
				fileEntity.append("\"; filename=\"");
				fileEntity.append(value.getName());
				fileEntity.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				// 写入文件流
				out.write(fileEntity.toString().getBytes("utf-8"));
				// The bytes streamed here must equal value.length(), as counted earlier in
				// getLength.
				this.writeFile(value, out);
				// 写入/r/n
				out.write("\r\n".getBytes("utf-8"));
			}
		}
	}
	private void writeFile(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            this.transfer(in, out);
        } finally {
            in.close();
        }
	}
	private void paramsEnd(OutputStream out) throws IOException {
		// 写入请求结束标记
		StringBuffer endEntity = new StringBuffer();
		endEntity.append("--");
		endEntity.append(this.boundary);
        // The closing marker ends with an extra blank line, and getLength includes those 4 bytes.
        endEntity.append("--\r\n\r\n");
		out.write(endEntity.toString().getBytes("utf-8"));
	}





    public static void transfer(InputStream in, OutputStream o) throws IOException{
        HttpMultipart.transfer(in, o, 65536);
    }
    /**
     * Copies until end of stream through a buffer of the given size. Neither stream is closed
     * here.
     */
    public static void transfer(InputStream in, OutputStream o, int size) throws IOException{
        byte[] buff = new byte[size];
        int len = 0;
        while ((len = in.read(buff)) != -1){
            o.write(buff, 0, len);
        }
    }



}
