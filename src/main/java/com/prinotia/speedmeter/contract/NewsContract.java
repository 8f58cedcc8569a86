package com.prinotia.speedmeter.contract;

import android.content.Context;

import com.prinotia.speedmeter.bean.NewsBean;
import com.prinotia.speedmeter.ui.listener.OnNewsGotListener;

import java.util.List;

/**
 * The view, presenter and model roles of the news list. Java, because its views override
 * getMCtx() as a function while NewsPresenter reads it as the property mCtx.
 */
public interface NewsContract {
    interface View {
        Context getMCtx();

        void refreshNews(List<NewsBean> newsBeanList);

        void showFail();
    }

    interface Presenter {
        void getNews(boolean isPull);
    }

    interface Model {
        void getNews(boolean isPull, OnNewsGotListener onNewsGotListener);
    }
}
