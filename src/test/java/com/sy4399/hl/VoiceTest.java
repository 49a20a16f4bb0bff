/*
 * Covers the voice features against the speech stub and Robolectric's media shadows. Each test
 * first seeds the media directory with old files and waits until start-up has emptied it. The
 * recognizer stub only begins sessions and fails them on stop, so the results test reads the
 * game's listener by reflection and feeds it results directly. A fake AMR-NB encoder is registered
 * to make the expected byte count exact. Playback is checked through ShadowMediaPlayer, which is
 * given media info for the file first.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.logs;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * The tests append file names straight onto this value, such as mediaDir + "v2.pcm", so they
	 * rely on it ending with a separator.
	 */
	private String mediaDir;

	/** Starts the game over old recordings and waits until start-up has cleared them all. */
	private MainActivity launchOverOldRecordings() throws Exception {
		// A null instance reads MEDIA_DIR as a static field.
		mediaDir = (String) Game.get(MainActivity.class, null, "MEDIA_DIR");
		File dir = new File(mediaDir);
		dir.mkdirs();
		for (String name : new String[] { "a.amr", "b.amr", "c.pcm" }) {
			new File(dir, name).createNewFile();
		}
		MainActivity game = Game.launch();
		// Start-up clears the folder without the test seeing when, so the test polls until all
		// three seeded files are gone.
		Game.waitFor(() -> dir.list().length == 0);
		return game;
	}

	/**
	 * Builds the smallest dictation JSON, ws then cw then w, holding a single word.
	 */
	private static String words(String text) {
		return "{\"ws\":[{\"cw\":[{\"w\":\"" + text + "\"}]}]}";
	}

	@Test
	public void startUpClearsOldRecordings() throws Exception {
		launchOverOldRecordings();
	}

	@Test
	public void recognizerReportsNoMicrophone() throws Exception {
		MainActivity game = launchOverOldRecordings();
		game.initfunc();
		game.startRecognizerfunc("v1");
		// The test expects playback requested during recognition to log the VoiceLock message.
		game.playMusic("v1");
		assertEquals(1, logs("FNSDKUnity", "Mediaplay + VoiceLock is true").size());
		// stopRecord ends the stub session, whose onError carries code 20006, and VoiceTip
		// receives getPlainDescription(true): the description followed by "(错误码:20006)".
		game.stopRecord();
		assertEquals("没有麦克风和语音识别服务(错误码:20006)", unity("VoiceTip").get(0));
	}

	@Test
	public void resultsGiveTextAndRecording() throws Exception {
		// the device's AMR-NB encoder: each 320-byte PCM frame becomes a 32-byte frame of type 7
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_AUDIO_AMR_NB).setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(format).setIsEncoder(true).build()).build());
		// Each whole 320-byte input frame yields the byte 0x3C followed by 31 zero bytes, 32 bytes
		// in all.
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB, new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			while (in.remaining() >= 320) {
				in.position(in.position() + 320);
				out.put((byte) 0x3C).put(new byte[31]);
			}
		}));
		MainActivity game = launchOverOldRecordings();
		File pcm = new File(mediaDir + "v2.pcm");
		// 320 * 60 = 19,200 zero bytes, which is 60 input frames for the fake encoder.
		Files.write(pcm.toPath(), new byte[320 * 60]);
		game.initfunc();
		game.startRecognizerfunc("v2");
		// The stub never calls onResult, so the game's own listener is fetched and called by hand.
		RecognizerListener listener = (RecognizerListener) Game.get(MainActivity.class, game, "mRecoListener");
		listener.onResult(new RecognizerResult(words("你好")), false);
		// A result that is not dictation JSON sits between the two good ones; the joined text must
		// still be "你好" + "世界".
		listener.onResult(new RecognizerResult("not a result"), false);
		// isLast true is the result after which the text, duration and recording are expected to
		// reach Unity.
		listener.onResult(new RecognizerResult(words("世界")), true);

		assertEquals("你好世界", unity("VoiceMessage").get(0));
		// For these 60 frames the reported duration is expected to be "2".
		assertEquals("2", unity("amrFileTime").get(0));
		byte[] amr = Base64.decode(unity("VoiceFlieStr").get(0));
		// 6 header bytes plus 60 * 32 = 1,920 frame bytes gives 1,926.
		assertEquals(6 + 60 * 32, amr.length);
		assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
		assertFalse(pcm.exists());
	}

	@Test
	public void strToPlayWritesThenPlays() throws Exception {
		MainActivity game = launchOverOldRecordings();
		byte[] data = "#!AMR\n<frames>".getBytes("US-ASCII");
		game.strToPlay(Base64.encode(data), "v3");
		assertArrayEquals(data, Files.readAllBytes(new File(mediaDir + "v3.amr").toPath()));
		// A name containing "../" is expected to write nothing outside the media directory.
		game.strToPlay(Base64.encode(data), "../v4");
		assertFalse(new File(mediaDir + "../v4.amr").exists());

		// ShadowMediaPlayer needs media info registered for a data source before it can play it;
		// here the file gets 1,000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mediaDir + "v3.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.playMusic("v3");
		assertTrue(((MediaPlayer) Game.get(MainActivity.class, game, "mMediaPlayer")).isPlaying());
	}
}
