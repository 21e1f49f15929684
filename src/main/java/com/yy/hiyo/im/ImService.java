package com.yy.hiyo.im;

import com.yy.appbase.data.ImMessageDBBean;

import java.util.List;

public interface ImService {
    interface IGetHistoryCallback {
        void onHistory(List<ImMessageDBBean> datas);
    }

    /**
     * The latest limit messages exchanged with targetUid: oldest first when order is 1, newest
     * first when it is -1.
     */
    void getIMHistory(int limit, long targetUid, int order, IGetHistoryCallback callback);
}
