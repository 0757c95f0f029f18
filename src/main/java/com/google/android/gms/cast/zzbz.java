/*
 * Adapts the zzam callback interface onto a RemoteMediaPlayer. The first four callbacks forward to
 * player methods, and the remaining ones have empty bodies.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzam;

final class zzbz implements zzam {
    private final RemoteMediaPlayer a;

    zzbz(RemoteMediaPlayer remotePlayer) {
        this.a = remotePlayer;
    }

    @Override
    public final void a() {
        a.c();
    }

    /**
     * The letters cross here: b calls the player's e and c calls its d, so callback letters do not
     * match player method letters.
     */
    @Override
    public final void b() {
        a.e();
    }

    @Override
    public final void c() {
        a.d();
    }

    @Override
    public final void d() {
        a.f();
    }

    @Override
    public final void e() {
    }

    @Override
    public final void f(int[] itemIds, int index) {
    }

    @Override
    public final void g(int[] itemIds) {
    }

    @Override
    public final void h(int[] itemIds) {
    }

    @Override
    public final void i(int[] itemIds) {
    }

    @Override
    public final void j(MediaError error) {
    }

    @Override
    public final void k(MediaQueueItem[] items) {
    }
}
