/*
 * Wraps a signed GET of the category list in a callback that sorts answers into success and
 * failure. getCategorys builds the query parameters, and NetworkUtils.GETSignature sends them
 * under the given tag. The inner PalauCallback then turns each outcome into exactly one call on
 * the caller's CallBack.
 */
package com.synero.module.information.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.library.base.MyParams;

/**
 * Signed requests of the news module. onSuccess is called only with code 0 and data present;
 * anything else reaches onFailure.
 */
public class IFHttpService {
    private static final String GET_CATEGORYS = "api/v1/categories";

    public IFHttpService() {
    }

    /**
     * 频道列表（与 InformationApi.getCategoryData 同一接口）。Empty clientId/cityId are not sent.
     */
    public void getCategorys(String tag, String pid, String clientId, String cityId, final CallBack<DataResult<CategoryListBean>> callBack) {
        // pid is put without any check, while client_id and city_id are added only when non-empty.
        MyParams myParams = new MyParams();
        myParams.put("pid", pid);
        if (!TextUtils.isEmpty(clientId))
            myParams.put("client_id", clientId);
        if (!TextUtils.isEmpty(cityId))
            myParams.put("city_id", cityId);
        NetworkUtils.GETSignature(tag, InformationHostConstant.Node_Host + GET_CATEGORYS, myParams, new PalauCallback<DataResult<CategoryListBean>>() {

            @Override
            public void onSuccess(DataResult<CategoryListBean> respond) {
                // A null body is reported with code "-1" and the ERROR.DATA text.
                if (respond == null) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                } else if (0 == respond.getCode() && null != respond.getData()) {
                    callBack.onSuccess(respond);
                } else {
                    // Code 0 with null data also lands here, passing "0" and the server's message.
                    // Code 5 gives ErrorMsg("5", message).
                    callBack.onFailure(new ErrorMsg("" + respond.getCode(), respond.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Transport failures are split by cause. A JsonSyntaxException from parsing gives
                // ERROR.PARSE, and anything else gives ERROR.NET; both use code "-1".
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
