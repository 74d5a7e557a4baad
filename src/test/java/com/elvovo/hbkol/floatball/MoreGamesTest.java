package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.adapter.MoreGameAdapter;
import com.cs.csgamesdk.download.dao.FileService;
import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.http.response.GameInfo;
import com.cs.csgamesdk.widget.ButtonProgress;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import stubserver.StubServer;

/**
 * "More games" (nothing in the code shows the list: built here as its caller would): a row shows
 * the game and 下载; tapping it starts DownloadService's ranged download from the server, which
 * ends with the whole file saved and the button offering 安装.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class MoreGamesTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void aGameRowStartsItsDownload() throws Exception {
        assertTrue(host.launch());
        GameInfo game = new GameInfo();
        game.setName("三国演义");
        game.setType("策略");
        game.setAlias("sgyy");
        GameInfo.Config config = new GameInfo.Config();
        config.setDownLoadUrl(StubServer.BASE + "/games/demo.apk");
        game.setConfig(config);
        DownloadService service = Robolectric.setupService(DownloadService.class);

        ListView list = new ListView(host.top());
        list.setAdapter(new MoreGameAdapter(host.top(), Collections.singletonList(game), service));
        host.top().setContentView(list);
        pause(host, 300);
        View row = list.getChildAt(0);
        assertEquals("三国演义", ((TextView) row.findViewById(id("txt_moregame_name"))).getText().toString());
        ButtonProgress button = (ButtonProgress) row.findViewById(id("btn_moregame_download"));
        assertEquals("下载", button.getText());

        button.performClick();
        assertTrue(await(host, transcript, "GET /games/demo.apk", 5000));
        assertTrue(await(host, transcript, "game file asked for bytes=0-", 5000));

        // the parts arrive: the file is whole, its state complete and the button offers 安装
        FileService files = new FileService(host.app());
        long end = System.currentTimeMillis() + 10000;
        while (files.getDownLoadState(config.getDownLoadUrl()) != FileService.STATE_COMPLETE
                && System.currentTimeMillis() < end) {
            pause(host, 100);
        }
        assertEquals(FileService.STATE_COMPLETE, files.getDownLoadState(config.getDownLoadUrl()));
        pause(host, 500);
        assertEquals("安装", button.getText());
        assertEquals("demo game package 0123456789".repeat(40),
                new String(Files.readAllBytes(Paths.get(files.getSavePath(config.getDownLoadUrl()))), "UTF-8"));
        // the whole package goes to the installer through the app's file provider
        assertTrue(await(host, transcript, "dat=content://" + host.app().getPackageName() + ".fileprovider/", 2000));
    }

    private int id(String name) {
        return host.app().getResources().getIdentifier(name, "id", host.app().getPackageName());
    }
}
