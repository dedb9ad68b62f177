package org.lanvebex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.ui.ZiXunDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One page of the home banner. Args: "page", "urlstring" (entries "id,thumburl") and "advid"
 * (news ids by page); a tap opens the news item of the page.
 */
public class FirstImg extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.imageview_item, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.iv_pic);
		final int page = getArguments().getInt("page");
		ArrayList<String> urls = getArguments().getStringArrayList("urlstring");
		final int[] advid = getArguments().getIntArray("advid");
		String entry = urls.get(page);
		// The part after the first comma is the image URL.
		ImageLoader.getInstance().displayImage(entry.substring(entry.indexOf(',') + 1), img, DisplayOptions.getOptions());
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ZiXunDetailActivity.class).putExtra("id", advid[page]));
			}
		});
		return view;
	}
}
