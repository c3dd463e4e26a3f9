/*
 * Binds AppAdvertDo items to recommend_app_item rows for RecommendAppActivity's list. The activity
 * swaps the backing list through setData and then calls notifyDataSetChanged. Each row's install
 * view carries its advert as a tag, and a tap passes that advert's download URL back to the
 * activity's initLoading. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package cn.com.tx.aus.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.RecommendAppActivity;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.util.ImageUtil;

import java.util.List;

public class RecommendAppAdapter extends BaseAdapter implements View.OnClickListener{

	private RecommendAppActivity activity;

	List<AppAdvertDo> data;
	
	public RecommendAppAdapter(RecommendAppActivity activity, List<AppAdvertDo> data) {
		this.activity = activity;
		this.data = data;
	}
	
	public void setData(List<AppAdvertDo> inData) {
		data = inData;
	}
	
	@Override
	public int getCount() {
		// 数据尚未加载时为空列表
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId assume data is non-null, which holds whenever getCount is
		// positive.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; otherwise the cached holder saves
		// the findViewById lookups.
		if(v == null){
			v = LayoutInflater.from(activity).inflate(R.layout.recommend_app_item, null);
			holder = new ViewHolder();
			holder.app_image = (ImageView) v.findViewById(R.id.app_image);
			holder.number = (TextView) v.findViewById(R.id.number);
			holder.appname = (TextView) v.findViewById(R.id.appname);
			holder.desc = (TextView) v.findViewById(R.id.desc);
			holder.install = (TextView) v.findViewById(R.id.install);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		AppAdvertDo advert = data.get(position);
		if (advert.getPic() != null) {
			ImageUtil.setImageFast(advert.getPic(), holder.app_image, ImageUtil.PhotoType.BIG);
		}
		// Appending "" turns the count into text, which avoids the setText(int) overload that
		// would treat the number as a resource id.
		holder.number.setText(advert.getDownloads()+"");
		holder.appname.setText(advert.getName());
		holder.desc.setText(advert.getDesc());
		// The tag and listener are set again on every bind, so a recycled install view always
		// points at the advert it currently shows.
		holder.install.setTag(advert);
		holder.install.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View view) {
		// Only taps on the install view are handled; the adapter is the listener for no other
		// view.
		switch (view.getId()) {
		case R.id.install:
			final AppAdvertDo advert = (AppAdvertDo) view.getTag();
			activity.initLoading(true, advert.getDownloadUrl());  
			break;
		}
	}

	static class ViewHolder{
		ImageView app_image;
		TextView number;
		TextView appname;
		TextView desc;
		TextView install;
	}
}
