/*
 * One page of messages. The items field has no initial value, so it is null unless it gets filled.
 */
package com.rentato.qianbaocashloan.domain;

import java.util.List;

/**
 * 消息分页
 */
public class MsgInfoList {
    private List<MsgInfo> items;
    private boolean lastPage;

    public List<MsgInfo> getItems() {
        return items;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
