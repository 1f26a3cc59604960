// Stand-in for the NetEase NIM SDK's TeamService (IM cloud not available): accepting an invite joins the team in the in-memory set.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResultFuture;

import java.util.HashSet;
import java.util.Set;

public class TeamService {
    private final Set<String> teams = new HashSet<>();

    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        teams.add(teamId);
        return ResultFuture.success(null);
    }
}
