// Stand-in for the NetEase NIM SDK's FriendService (IM cloud not available): a direct add joins the in-memory friend set; a request has no other side to reach.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.HashSet;
import java.util.Set;

public class FriendService {
    private final Set<String> friends = new HashSet<>();

    public InvocationFuture<Void> addFriend(AddFriendData data) {
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            friends.add(data.getAccount());
        }
        return ResultFuture.success(null);
    }
}
