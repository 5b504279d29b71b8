/*
 * Fills a fixed three-slot panel of related albums for a channel. Each slot is one image plus one
 * title, and tapping it dispatches to the item's target. onCreate reads the city id and the
 * channel arguments, then sizes the image views. onActivityCreated then requests the list from the
 * Node host. On success, the items are written into the slots in order.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IFAlbumRelationFragment extends BaseFragment {

    private TextView text1, text2, text3;
    private ImageView image1, image2, image3;

    private String mChannelid;
    private String mChannelName;
    /**
     * Starts empty, and is replaced in onCreate by the saved city id, which decides which request
     * overload is used.
     */
    private String city_client_id = "";

    public static IFAlbumRelationFragment newInstance(String channelId, String title) {
        IFAlbumRelationFragment fragment = new IFAlbumRelationFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_album_relation_fragment);

        // Must run before the request, because an empty value selects the request without city
        // parameters.
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid");
            mChannelName = getArguments().getString("title");
        }
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requested only after onCreate has found and sized the views, so the success callback has
        // targets to fill.
        getRelationAlbumList();
    }

    private void initView() {
        image1 = getContentView().findViewById(R.id.image1);
        // The height keeps a 750:395 ratio to the screen width. For example, a 1080 px width gives
        // 1080 * 395 / 750 = 568 after integer division.
        image1.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 395 / 750;
        image2 = getContentView().findViewById(R.id.image2);
        // The two half-width images share the width left after 8 dp and keep a 371:197 ratio. With
        // 1080 px and 24 px for the gap: (1080 - 24) / 2 = 528, and 528 * 197 / 371 = 280.
        image2.getLayoutParams().height = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(),8)) / 2 * 197 / 371;
        image3 = getContentView().findViewById(R.id.image3);
        image3.getLayoutParams().height = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(),8)) / 2 * 197 / 371;
        text1 = getContentView().findViewById(R.id.text1);
        text2 = getContentView().findViewById(R.id.text2);
        text3 = getContentView().findViewById(R.id.text3);
    }

    private void getRelationAlbumList() {
        Observable<MetaData<NewsInfoBean>> observable;
        // With no city id, the shorter overload is used. Otherwise, the same city id is passed for
        // both trailing parameters.
        if (TextUtils.isEmpty(city_client_id))
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class,false)
                    .getRelationAlbumList(mChannelid, "2",ConfigDataUtil.getCategoryPid(),"3");
        else
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class,false)
                    .getRelationAlbumList(mChannelid, "2",ConfigDataUtil.getCategoryPid(),"3","" + city_client_id, "" + city_client_id);
        // The request runs on the IO scheduler, and the result is delivered on the main thread so
        // that views can be touched.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> data) {
                        // A null item list leaves all three slots as the layout defines them.
                        if(data.getItems() == null)
                            return;

                        // Each slot is filled only if the response has an item for it. For
                        // example, two items fill slots one and two and leave slot three
                        // untouched; items past the third are ignored.
                        if (data.getItems().size() > 0){
                            // Only the first image URL of an item is shown, so every shown item
                            // must carry at least one image.
                            ImageUtil.getInstance().displayImage(getContext(),image1,data.getItems().get(0).images[0]);
                            setText(text1,data.getItems().get(0).title);
                            image1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener holds this response, so a tap dispatches the
                                    // item that was actually shown in the slot.
                                    Dispatcher.dispatch(data.getItems().get(0).dispatch,getContext());
                                }
                            });
                        }

                        if (data.getItems().size() > 1){
                            ImageUtil.getInstance().displayImage(getContext(),image2,data.getItems().get(1).images[0]);
                            setText(text2,data.getItems().get(1).title);
                            image2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dispatcher.dispatch(data.getItems().get(1).dispatch,getContext());
                                }
                            });
                        }

                        if (data.getItems().size() > 2){
                            ImageUtil.getInstance().displayImage(getContext(),image3,data.getItems().get(2).images[0]);
                            setText(text3,data.getItems().get(2).title);
                            image3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dispatcher.dispatch(data.getItems().get(2).dispatch,getContext());
                                }
                            });
                        }
                    }
                });
    }
}
