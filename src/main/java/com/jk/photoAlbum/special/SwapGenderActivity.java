package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.FaceCartoonPicBean;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;

import java.io.File;

/**
 * Shows the picked person as the other sex (api/qc/ft/swap-gender-pic) and saves the shown result
 * as a work: FaceCartoonActivity's screen over the gender request.
 */
public class SwapGenderActivity extends FaceCartoonActivity {
    private int sex;

    /**
     * sex is the one chosen in ChooseSexDialog: 0 a man (turned into a woman), 1 a woman.
     */
    public static void launchActivity(Context context, String path, int sex) {
        Intent intent = new Intent(context, SwapGenderActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        sex = getIntent().getIntExtra("sex", 0);
    }

    @Override
    protected int titleRes() {
        return R.string.str_gender_call;
    }

    @Override
    protected String makingTitle() {
        return "性别转换";
    }

    @Override
    protected void request(String sign, NetWorkListener<BaseBean<FaceCartoonPicBean>> listener) {
        // Gender 0 turns a man into a woman, 1 a woman into a man, as the chosen sex says.
        JsonObject genderInfo = new JsonObject();
        genderInfo.addProperty("Gender", sex);
        JsonArray genderInfos = new JsonArray();
        genderInfos.add(genderInfo);
        Cb_NetApi.swapGender(okHttpApi, sign, genderInfos.toString(), new File(path), listener);
    }
}
