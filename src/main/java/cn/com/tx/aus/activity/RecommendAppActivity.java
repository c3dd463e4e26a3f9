/*
 * Shows a pull-to-refresh list of recommended apps and downloads and installs the one the user
 * picks. On create and on each header pull, a RecommendAppRunnable runs on a worker thread and
 * reports to a RecommendAppHandler on the main looper, which calls refresh or resetList to replace
 * the adapter's data and close the refresh header. Tapping an install button in
 * RecommendAppAdapter calls initLoading. That call clears any file with the same name under
 * F.USER_APK_LOCAL and starts an UpdateThread, which streams the APK to disk and then opens the
 * system installer.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.RecommendAppAdapter;
import cn.com.tx.aus.activity.pullrefresh.PullToRefreshView;
import cn.com.tx.aus.activity.widget.dialog.UpdateDialog;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.handler.RecommendAppHandler;
import cn.com.tx.aus.runnable.RecommendAppRunnable;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 软件推荐Activity
 * 
 */
public class RecommendAppActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener{
	
	// 页面标题
	TextView title;
	// 页面内容显示列表
	ListView app_listview;
	// 广告数据
	List<AppAdvertDo> data;
	// 加载数据适配器
	RecommendAppAdapter adapter;
	// 没有更多数据则为true,反之为false
	boolean nomore = false;
	// 下拉刷新组件
	PullToRefreshView mPullToRefreshView;
	// 进度条
	private Handler handler;
	
	/**
	 * initView must run before initData, because initData writes into the title and list views
	 * that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_app);
		// 初始化页面组件
		initView();
		// 初始化数据
		initData();
	}
	
	/**
	 * 初始化页面组件
	 */
	private void initView(){
		title = (TextView) findViewById(R.id.title_name);
		app_listview = (ListView) findViewById(R.id.app_listview);
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		// Registers this activity so that pulling the header calls onHeaderRefresh.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	/**
	 * 初始化页面显示数据,加载异步数据
	 */
	private void initData(){
		title.setText("精品推荐");
		// data is still null here, so the adapter reports zero rows until refresh supplies a list.
		adapter = new RecommendAppAdapter(this, data);
		app_listview.setAdapter(adapter);
		// onCreate runs on the UI thread, so Looper.myLooper() is the main looper and the
		// handler's calls to refresh and resetList happen on that thread.
		ThreadUtil.execute(new RecommendAppRunnable(new RecommendAppHandler(Looper.myLooper(), this)));
		// Bound to the main looper; UpdateThread posts its toasts through it and sends download
		// percentages to it as empty messages.
		handler = new Handler();
	}
	
	/**
	 * 刷新列表 
	 * 
	 * @param list
	 */
	public void refresh(List<AppAdvertDo> list){
		// On a null or empty result the adapter gets a fresh empty list instead of null, and
		// nomore records that nothing came back.
		if(list == null || list.size() == 0){
			List<AppAdvertDo> newdata = new ArrayList<AppAdvertDo>();
			adapter.setData(newdata);
			adapter.notifyDataSetChanged();
			nomore = true;
		} else {
			// data keeps its own copy, while the adapter is given the caller's list itself.
			data = new ArrayList<AppAdvertDo>(list);
			adapter.setData(list);
			adapter.notifyDataSetChanged();
			nomore = false;
		}
		// 刷新完成，关闭刷新
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * 列表上接操作
	 * 
	 * @param action
	 */
	public void resetList(int action) {
		// REFRESH closes the header spinner and LOAD closes the footer one; other values are
		// ignored. RecommendAppHandler calls this with REFRESH when a fetch fails.
		switch (action) {
		case RecommendAppHandler.REFRESH:
			mPullToRefreshView.onHeaderRefreshComplete();
			break;
		case RecommendAppHandler.LOAD:
			mPullToRefreshView.onFooterRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object obj) {
		
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts the same fetch as onCreate; on success refresh closes the header when the data
		// arrives.
		ThreadUtil.execute(new RecommendAppRunnable(new RecommendAppHandler(Looper.myLooper(), this)));
	}

	@Override
	public void onClick(View v) {
	}

	//按照url下载并安装应用
	public void  initLoading(boolean isVisible, String downloadUrl){
		// Does nothing unless isVisible is true; the adapter always passes true.
		if (isVisible) {
			File dir = new File(F.USER_APK_LOCAL);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The local name comes from UpdateDialog.getApkName on the URL, so two URLs that give
			// the same name share one file.
			String name = UpdateDialog.getApkName(downloadUrl);
			File downLoadApk = new File(F.USER_APK_LOCAL,name);
			 if(downLoadApk.exists()){
			 //如果存在同名文件，删除它
				 	downLoadApk.delete();
			 }
			 UpdateThread updateThread=new UpdateThread(downloadUrl,name);
			 updateThread.start(); 
		}
	}
	/**安装应用程序
	 */
	private void installNewApk(String name){
		// Called from UpdateThread after the file is closed; a view intent with the
		// package-archive MIME type hands the saved file to the system installer, and NEW_TASK
		// starts it in its own task.
		Intent intent = new Intent();       
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);	//行为
	    intent.setDataAndType(Uri.fromFile(new File(F.USER_APK_LOCAL, name)), 
	            "application/vnd.android.package-archive");    //数据类型
	    startActivity(intent);
	    
	}
	
	/**
	 * 下载app
	 */
	  class UpdateThread extends Thread{
	     
	    private String url;
	    private String fileName;
	     
	    public UpdateThread(String url,String fileName){
	        this.url = url;
	        this.fileName = fileName;
	    }
	     
	    @Override
	    public void run() {
	        // Runs off the main thread; all UI work goes through handler.
	        HttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(url);
	        try {
	            HttpResponse httpResponse = httpClient.execute(httpGet);
	            // Only a 200 response is saved and installed; a 404 shows a not-found toast, and
	            // any other status ends without a message.
	            if(httpResponse.getStatusLine().getStatusCode() == 200){
	                HttpEntity httpEntity = httpResponse.getEntity();
	                // 获取下载文件的流信息
	                InputStream isStream = httpEntity.getContent();
	                // 获取下载文件的大小
	                long fileSize = httpEntity.getContentLength();
	                // A null stream becomes an exception so that the catch block shows the failure
	                // toast.
	                if(isStream == null){
	                    throw new RuntimeException("isStream is null");
	                }
	                // 创建一个文件
	                File file = new File(F.USER_APK_LOCAL,fileName);
	                // 打开文件输出流
	                FileOutputStream fosStream = new FileOutputStream(file);
	                byte[] buf = new byte[1024];
	                // 记录每次下载的字节
	                int count = 0;
	                // 临时变量，记录已经下载的文件大小
	                long tmpFileSize = 0;
					// 将获得的流写入本地文件
	                while((count = isStream.read(buf)) > 0){
	                    fosStream.write(buf, 0, count);
	                    // 将已经下载的文件大小告诉主线程(handler)更新进度条
	                    tmpFileSize += count;
	                    // getContentLength returns a negative value when the length is unknown, so
	                    // progress is sent only when it is positive. For example, 300 of 1200
	                    // bytes sends 25; the multiplication is done on long values before the int
	                    // cast.
	                    if (fileSize > 0) {
	                        handler.sendEmptyMessage((int)(tmpFileSize * 100 / fileSize));
	                    }
	                }
	                // 关闭输入输出流
	                isStream.close();
	                fosStream.close();
	                // Runs only after both streams are closed, so the installer reads a complete
	                // file.
	                installNewApk(fileName);
	                 
	            } else if(httpResponse.getStatusLine().getStatusCode() == 404){
	                toast("未找到对应的Apk文件！");
	            }
	        } catch (Exception e) {
	            // Every failure, network errors included, ends here with a retry toast.
	            e.printStackTrace();
	            toast("下载失败，请重试");
	        }
	    }

	    // shown on the main thread, whose looper lives on
	    private void toast(final String text) {
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	                Toast.makeText(RecommendAppActivity.this, text, Toast.LENGTH_LONG).show();
	            }
	        });
	    }
	}
	
}
