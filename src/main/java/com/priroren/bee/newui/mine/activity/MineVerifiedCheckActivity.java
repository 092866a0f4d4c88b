/*
 * Shows a read-only summary of a verified identity: name and a masked ID number taken from the
 * launching intent, plus the cached head image drawn through GlideCircleTransform in a color from
 * resources. getrealNameDetail can refresh the same views from the server and also fills the
 * certificate type, which the intent path leaves unset.
 */
package com.priroren.bee.newui.mine.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.realNameDetail;
import com.priroren.bee.newui.mine.utils.GlideCircleTransform;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.bumptech.glide.Glide;
import com.yanzhenjie.sofia.Sofia;

/**
 * 查看实名认证页面
 *
 */

public class MineVerifiedCheckActivity extends BaseActivity {

    private ImageView iv_head;
    private XxsTitleBar mTitleBar;
    private TextView tv_name, tv_flag, tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_verified_check);
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_flag = findViewById(R.id.tv_flag);
        tv_num = findViewById(R.id.tv_num);
    }

    private void initData() {
        // Both extras are read without defaults, so a launch without them passes null to tv_name
        // and to ReplaceWithStarAndEnd.
        String id = getIntent().getStringExtra("cardNo");
        String name = getIntent().getStringExtra("name");
        try {
            tv_name.setText(name);
            // The ID number goes through StringUtil.ReplaceWithStarAndEnd before display instead
            // of being shown as it arrived.
            tv_num.setText(StringUtil.ReplaceWithStarAndEnd(id));
           // tv_flag is not set here, so the certificate type appears only once getrealNameDetail
           // fills it.
           Glide.with(this)
                   .load(UserManager.getInstance().getHeadImg())
                   .placeholder(R.drawable.ic_default_head)
                   .error(R.drawable.ic_default_head)
                   .transform(new GlideCircleTransform(MineVerifiedCheckActivity.this, 4, 0, MineVerifiedCheckActivity.this.getResources().getColor(R.color.color_ff5400))).into(iv_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {

            }
        });
    }

    /**
     * Shows server data only when auth is true and both name and ID are non-null; unlike the
     * editing screen it writes nothing to UserManager. Its transform gets 12 as the third argument
     * where initData passes 0.
     */
    public void getrealNameDetail() {
        ApiService.getrealNameDetail(new ApiSubscriber<realNameDetail>() {
            @Override
            public void onResult(realNameDetail result) {
                super.onResult(result);
                if (result != null && result.getData().isAuth()) {
                    try {
                        if (result.getData().getRealName() != null && result.getData().getIdCard() != null) {
                            tv_name.setText(result.getData().getRealName());
                            tv_num.setText(StringUtil.ReplaceWithStarAndEnd(result.getData().getIdCard()));
                            tv_flag.setText(result.getData().getCertificateType());
                            Glide.with(MineVerifiedCheckActivity.this)
                                    .load(UserManager.getInstance().getHeadImg())
                                    .placeholder(R.drawable.ic_default_head)
                                    .error(R.drawable.ic_default_head)
                                    .transform(new GlideCircleTransform(MineVerifiedCheckActivity.this, 4, 12, MineVerifiedCheckActivity.this.getResources().getColor(R.color.color_ff5400))).into(iv_head);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The remaining callbacks only defer to ApiSubscriber, so a failed request leaves the
            // values from the intent on screen.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }
}
