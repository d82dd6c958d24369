package com.velbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import app.input.ContentCommitHandler;

import inputcontent.InputContentInfoWrapper;

import inputinfo.InputConnectionInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentCommitTest {
    final Uri gif = Uri.parse("content://keyboard/sticker.gif");
    final Uri link = Uri.parse("https://keyboard.example/sticker");
    final InputContentInfo info = new InputContentInfo(gif, new ClipDescription("sticker", new String[] {"image/gif"}), link);
    final List<ContentInfo> received = new ArrayList<>();

    boolean commit(boolean consumeAll) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, payload) -> {
            received.add(payload);
            return consumeAll ? null : payload;
        });
        Bundle opts = new Bundle();
        opts.putString("from", "ime");
        return new ContentCommitHandler(view).commitContent(new InputConnectionInfo(new InputContentInfoWrapper(info)), 1, opts);
    }

    @Test
    public void commitIsTakenWhenTheViewConsumesEverything() {
        assertTrue(commit(true));
        ContentInfo payload = received.get(0);
        assertEquals(gif, payload.getClip().getItemAt(0).getUri());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, payload.getSource());
        assertEquals(link, payload.getLinkUri());
        assertEquals("ime", payload.getExtras().getString("from"));
        assertSame(info, payload.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void commitIsRefusedWhenContentIsLeftOver() {
        assertFalse(commit(false));
        assertEquals(1, received.size());
    }
}
