/*
 * Shows one news item fetched by id. initViews creates the API service and wires the attachment
 * grid. initData then reads the id from the launching intent and requests the detail; it uses
 * apiService, so initViews must have run first. On success the title, author and HTML body fill
 * the views, the attachs list shared with the grid adapter is refilled in place, and each
 * attachment href is appended to imageUrls. Tapping a grid cell hands imageUrls and the tapped
 * position to the image browser.
 */
package com.soltebex.ly_hospital.news.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.NewsApi;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;
import com.soltebex.ly_hospital.communicate.activity.BrowseImgActivity;
import com.soltebex.ly_hospital.model.NewsDetail;
import com.soltebex.ly_hospital.model.NewsDetailResult;
import com.soltebex.ly_hospital.news.adapter.NewsImageAdapter;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseToolBarActivity {
    @BindView(R.id.tv_news_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    WebView tvContent;
    @BindView(R.id.lv_imgs)
    NoScrollGridView lvImgs;

    private NewsApi apiService;
    /**
     * Filled in attachment order after attachs is refilled, so grid position i maps to the URL at
     * index i when the browser opens.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private NewsImageAdapter imageAdapter;
    /**
     * The same instance is given to imageAdapter, so it is cleared and refilled in place.
     * Assigning a new list here would leave the adapter bound to the old one.
     */
    private List<NewsDetail.JsonBean.AttachsBean> attachs = new ArrayList<>();

    private int newsId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void initViews() {
        apiService = ServiceFactory.createService(NewsApi.class);
        lvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsDetailActivity.this,
                        BrowseImgActivity.class);
                // The browser gets the whole URL list under key1 and the tapped index under key2.
                intent.putStringArrayListExtra("key1", imageUrls);
                intent.putExtra("key2", position);
                startActivity(intent);
            }
        });
        imageAdapter = new NewsImageAdapter(attachs, this);
        lvImgs.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        // Falls back to 0 when the extra is missing, and that 0 is still sent as the id in the
        // request.
        newsId = getIntent().getIntExtra("news_id", 0);
        apiService.getNewsDetail(newsId)
                .enqueue(new ErrorHandlingCallback<NewsDetailResult>(this) {
                    @Override
                    public void onSuccess(NewsDetailResult result) {
                        NewsDetail news = result.getNews();
                        if (news != null) {
                            tvTitle.setText(news.getTitle());
                            tvName.setText(news.getAuthor());
                            // No base URL is given. The prepended style rule lets long unbroken
                            // link text wrap inside the page instead of widening it.
                            tvContent.loadDataWithBaseURL(null, "<style>a{word-break:break-all}</style>" + news.getContent(), "text/html", "utf-8", null);
                            // Cleared before refilling so a reload replaces the grid contents
                            // rather than adding to them.
                            attachs.clear();
                            if (news.getJson() != null && news.getJson().getAttachs() != null) {//防止崩溃
                                attachs.addAll(news.getJson().getAttachs());
                            }
                            // Notify after the list has changed so the grid rebuilds its cells
                            // from the new attachs.
                            imageAdapter.notifyDataSetChanged();
                            for (NewsDetail.JsonBean.AttachsBean bean : attachs) {
                                imageUrls.add(bean.getHref());
                            }
                        }
                    }

                    @Override
                    public void onError(TxException e) {
                        NewsDetailActivity.this.showError(e);
                    }
                });
    }

    @Override
    public String getTitleText() {
        return getString(R.string.detail);
    }
}
