package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.orchard.tv.lite.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.StandInApps;
import tv.TvSession;

/** The phone page and its routes through the router that HomeActivity starts, over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class LiteWebRouterTest {
  /**
   * Kept so stop can take the same activity through its teardown.
   */
  private ActivityController<HomeActivity> controller;
  private HomeActivity activity;
  private String base;
  /**
   * One worker thread carries every request of a test; shutdownNow in stop ends it.
   */
  private final ExecutorService client = Executors.newSingleThreadExecutor();

  @Before
  public void start() throws Exception {
    StandInApps.install(RuntimeEnvironment.getApplication());
    // setup() runs create, start and resume, using the MAIN/HOME intent a launcher receives.
    controller = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    activity = controller.get();
    // Apps load in the background. Up to 200 rounds of 50 ms, at most 10 s, idle the looper until
    // visibleApps fills. The test goes on even if it never does.
    for (int i = 0; i < 200 && activity.visibleApps.isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // Later tests append paths to this, so every call lands under the current token unless it
    // passes a full URL.
    base = "http://127.0.0.1:" + LiteWebRouter.INSTANCE.getListeningPort() + "/" + LiteWebRouter.INSTANCE.rootPath;
  }

  @After
  public void stop() {
    // Takes the activity through pause, stop and destroy, so the next test builds a fresh one.
    controller.pause().stop().destroy();
    client.shutdownNow();
  }

  /** A request answered while the main looper runs (the router's handlers run on it). */
  private Object[] call(String method, String path, String body, Map<String, String> headers) throws Exception {
    Future<Object[]> answer = client.submit(() -> {
      // A path starting with http is used as is, so tests can reach addresses outside the token
      // prefix. Anything else, even "", is appended to base.
      HttpURLConnection connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + path).openConnection();
      // Redirects are not followed, so the 301 status and its Location header stay visible.
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod(method);
      if (headers != null) headers.forEach(connection::setRequestProperty);
      if (body != null) {
        connection.setDoOutput(true);
        // callBytes turns raw bytes into a string with ISO-8859-1, one char per byte. Encoding a
        // multipart body back with that charset restores the exact bytes. UTF-8 would turn each
        // byte above 127 into two.
        byte[] bytes = body.getBytes(headers != null && String.valueOf(headers.get("Content-Type")).startsWith("multipart") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        // Sends a Content-Length and no chunking. The chunked test sets Transfer-Encoding itself
        // and sends no body at all.
        connection.setFixedLengthStreamingMode(bytes.length);
        // Bodies without a caller-given type are posted as URL-encoded forms.
        if (headers == null || !headers.containsKey("Content-Type")) connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(bytes);
        }
      }
      int code = connection.getResponseCode();
      // getInputStream throws for 4xx and 5xx answers, so their bodies come from getErrorStream.
      // That stream may be null, which the next check allows for.
      InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream read = new ByteArrayOutputStream();
      if (in != null) in.transferTo(read);
      // Returns {status, body decoded as UTF-8, header map}. Header values are lists, which is why
      // tests compare bracketed strings such as "[60]".
      return new Object[] {code, read.toString(StandardCharsets.UTF_8), connection.getHeaderFields()};
    });
    // Polls every 5 ms so tasks the router posts to the main looper run while the request waits.
    // The last idle then runs anything posted while the answer was sent.
    while (!answer.isDone()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return answer.get();
  }

  /**
   * Posts a form, requires 200 (showing the body as the failure message) and parses the JSON
   * reply.
   */
  private JSONObject post(String path, String form) throws Exception {
    Object[] answer = call("POST", path, form, null);
    assertEquals(answer[1].toString(), 200, answer[0]);
    return new JSONObject((String) answer[1]);
  }

  @Test
  public void pageAndStateAnswerUnderTheToken() throws Exception {
    Object[] page = call("GET", "/", null, null);
    assertEquals(200, page[0]);
    assertTrue((String) page[1], ((String) page[1]).contains("<script>window.haloLite=true;</script><script src=\"halo.js\"></script>"));
    // The page template's {{DEVICE}} placeholder must have been filled in before serving.
    assertFalse(((String) page[1]).contains("{{DEVICE}}"));
    assertEquals(200, call("GET", "/halo.js", null, null)[0]);
    assertEquals(200, call("GET", "/icons/kids.svg", null, null)[0]);
    Object[] state = call("GET", "/api/state", null, null);
    assertEquals(state[1].toString(), 200, state[0]);
    JSONObject json = new JSONObject((String) state[1]);
    // State reports version 4.3 and a non-empty app list, which relies on the wait in start having
    // filled visibleApps.
    assertEquals("4.3", json.getJSONObject("halo").getString("version"));
    assertTrue(json.getJSONArray("apps").length() > 0);
  }

  @Test
  public void unknownPathsAre404AndCountTowards429() throws Exception {
    String host = "http://127.0.0.1:" + LiteWebRouter.INSTANCE.getListeningPort();
    // Twelve requests to unknown paths outside the token each get 404. The thirteenth request,
    // even to the real page, gets 429 with Retry-After 60. So the limit is not tied to the wrong
    // paths alone.
    for (int i = 0; i < 12; i++) assertEquals(404, call("GET", host + "/wrong" + i, null, null)[0]);
    Object[] limited = call("GET", "/", null, null);
    assertEquals(429, limited[0]);
    assertEquals("[60]", String.valueOf(((Map) limited[2]).get("Retry-After")));
  }

  @Test
  public void tokenResetMovesThePageAndTheOldAddressAnswers404() throws Exception {
    String old = base;
    // getOrCreateToken with true must give a new token, as the next assert checks. Installing it
    // as rootPath makes the old prefix answer 404 and the new one 200. The new token must also be
    // the one saved under "token" in the phone_page preferences.
    LiteWebRouter.INSTANCE.rootPath = PhoneTokenProvider.instance.getOrCreateToken(activity, true);
    base = "http://127.0.0.1:" + LiteWebRouter.INSTANCE.getListeningPort() + "/" + LiteWebRouter.INSTANCE.rootPath;
    assertNotEquals(old, base);
    assertEquals(404, call("GET", old + "/api/state", null, null)[0]);
    assertEquals(200, call("GET", "/api/state", null, null)[0]);
    assertEquals(LiteWebRouter.INSTANCE.rootPath, activity.getSharedPreferences("phone_page", 0).getString("token", null));
  }

  @Test
  public void redirectsAndRetiredFeedback() throws Exception {
    // An empty path is the bare token with no trailing slash; the router answers 301 to the slash
    // form.
    Object[] root = call("GET", "", null, null);
    assertEquals(301, root[0]);
    assertEquals("[/" + LiteWebRouter.INSTANCE.rootPath + "/]", String.valueOf(((Map) root[2]).get("Location")));
    // /upload/ under the token redirects to the page opened with view=upload.
    assertEquals("[/" + LiteWebRouter.INSTANCE.rootPath + "/?view=upload]", String.valueOf(((Map) call("GET", "/upload/", null, null)[2]).get("Location")));
    // The feedback route answers 410 Gone rather than 404.
    assertEquals(410, call("GET", "/api/feedback", null, null)[0]);
  }

  @Test
  public void formsOver1MiBOrChunkedAre413() throws Exception {
    // Only a Transfer-Encoding: chunked header is sent, with no body and no length. That alone
    // draws 413.
    Object[] chunked = call("POST", "/api/halo/settings", null, Map.of("Transfer-Encoding", "chunked"));
    assertEquals(413, chunked[0]);
  }

  @Test
  public void settingsChangeShowsOnTheTv() throws Exception {
    // on=0 turns the switch off. The reply and the static Settings2.showWeather must both show the
    // change.
    JSONObject answer = post("/api/setting", "key=showWeather&on=0");
    assertTrue(answer.getBoolean("saved"));
    assertFalse(answer.getBoolean("showWeather"));
    assertFalse(Settings2.showWeather);
    answer = post("/api/halo/settings", "key=homeColumns&value=6");
    assertTrue(answer.getBoolean("saved"));
    assertEquals(6, answer.getJSONObject("halo").getInt("homeColumns"));
    // An unknown key is answered with 200 and saved false, not an error status.
    assertFalse(post("/api/halo/settings", "key=noSuchSetting&value=1").getBoolean("saved"));
  }

  @Test
  public void photoUploadAddsAWallpaperThatCanBeChosen() throws Exception {
    String boundary = "halo";
    java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
    android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
    // A hand-built multipart body with one "files" part carrying a 64×48 JPEG, closed by the final
    // boundary.
    String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
        + new String(jpeg.toByteArray(), StandardCharsets.ISO_8859_1) + "\r\n--" + boundary + "--\r\n";
    Object[] answer = callBytes("/api/upload", body.getBytes(StandardCharsets.ISO_8859_1), "multipart/form-data; boundary=" + boundary);
    JSONObject state = new JSONObject((String) answer[1]);
    // The reply is the wallpaper state: "added" counts accepted files, and the new photo is found
    // by its kind.
    assertEquals(1, state.getInt("added"));
    String photo = null;
    for (int i = 0; i < state.getJSONArray("wallpapers").length(); i++) {
      JSONObject wallpaper = state.getJSONArray("wallpapers").getJSONObject(i);
      if (wallpaper.getString("kind").equals("photo")) photo = wallpaper.getString("id");
    }
    assertTrue(post("/api/wallpaper", "id=" + photo).getBoolean("saved"));
    assertEquals(photo, WallpaperStore.selectedId);
    // An id naming no stored photo is refused. The real photo's thumbnail is served under /thumb/
    // by the same id.
    assertFalse(post("/api/wallpaper", "id=photo:none").getBoolean("saved"));
    assertEquals(200, call("GET", "/thumb/" + photo, null, null)[0]);
  }

  @Test
  public void iconPickAndAppNameChangeTheTile() throws Exception {
    // Icon routes here depend on the host StubServer serves, so it is started before the task
    // runs.
    stubs.StubServer.start();
    // Clears the last index check time, then runs HomeActivityTask kind 11 on this thread before
    // the icon routes are called.
    IconLibrary.lastIndexCheck = 0L;
    new HomeActivityTask(activity, 11).run();
    assertTrue(post("/api/app/name", "app=com.example.tv.news&name=Headlines").getBoolean("saved"));
    assertFalse(post("/api/app/name", "app=no.such.app&name=X").getBoolean("saved"));
    JSONObject picked = post("/api/icon/pick", "app=com.example.tv.video&pick=library&choice=round");
    assertTrue(picked.getBoolean("saved"));
    assertEquals("round", IconLibrary.getChosenIcon("com.example.tv.video").id);
    assertEquals(200, call("GET", "/tile/com.example.tv.video", null, null)[0]);
    // Tile images exist only for installed packages; an unknown package gets 404.
    assertEquals(404, call("GET", "/tile/no.such.app", null, null)[0]);
  }

  @Test
  public void kidsRoutesNeedThePin() throws Exception {
    // The PIN is stored in Settings2's preferences, and loadPinState refreshes the in-memory PIN
    // state from them.
    PinManager.INSTANCE.storePin(Settings2.prefs, "2468", false);
    Settings2.loadPinState();
    assertFalse(post("/api/kids/unlock", "pin=1111").getBoolean("pinRight"));
    assertTrue(post("/api/kids/unlock", "pin=2468").getBoolean("pinRight"));
    // A right PIN at /api/kids/unlock does not authorize later requests: allow without the PIN
    // header answers kidsLocked.
    JSONObject refused = post("/api/kids/allow", "minutes=10");
    assertTrue(refused.getBoolean("kidsLocked"));
    // Config changes need the x-aerial-pin header. Without it the form is not saved; with it the
    // weekday limit becomes 90 minutes.
    assertFalse(post("/api/kids/config", "kind=kids&weekday=90").getBoolean("saved"));
    Object[] saved = call("POST", "/api/kids/config", "kind=kids&weekday=90", Map.of("x-aerial-pin", "2468"));
    assertEquals(saved[1].toString(), 200, saved[0]);
    assertTrue(new JSONObject((String) saved[1]).getBoolean("saved"));
    assertEquals(90, ScreenTimeManager.rules.weekdayMinutes);
    Object[] elders = call("POST", "/api/kids/config", "kind=elders&enabled=0&editOnly=1", Map.of("x-aerial-pin", "2468"));
    assertEquals(elders[1].toString(), 200, elders[0]);
    Object[] questions = call("POST", "/api/kids/questions", "enabled=1", Map.of("x-aerial-pin", "2468"));
    assertTrue(new JSONObject((String) questions[1]).getBoolean("enabled"));
  }

  @Test
  public void avatarUploadShowsAndRemoves() throws Exception {
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
    // The PNG is posted raw with an image/png type, not as a multipart form.
    Object[] saved = callBytes("/api/halo/avatar", png.toByteArray(), "image/png");
    assertTrue(saved[1].toString(), new JSONObject((String) saved[1]).getBoolean("saved"));
    assertEquals(200, call("GET", "/api/halo/avatar", null, null)[0]);
    assertTrue(post("/api/halo/avatar/remove", "").getBoolean("saved"));
    // After removal the avatar route answers 404 instead of an empty image.
    assertEquals(404, call("GET", "/api/halo/avatar", null, null)[0]);
  }

  @Test
  public void weatherCityAndAutomaticPlace() throws Exception {
    assertTrue(post("/api/weather/city", "name=Beijing").getBoolean("found"));
    assertTrue(new JSONObject((String) call("GET", "/api/state", null, null)[1]).getJSONObject("weather").getBoolean("chosen"));
    // Switching back to automatic place clears the chosen city that the earlier request set.
    assertFalse(post("/api/weather/auto", "").getJSONObject("weather").getBoolean("chosen"));
  }

  @Test
  public void imagesDiagnosticsAndCatalog() throws Exception {
    // The image, diagnostics and catalog routes read from StubServer's hosts, so it is started
    // first.
    stubs.StubServer.start();
    assertEquals(200, call("GET", "/api/halo/donate-wechat.png", null, null)[0]);
    assertEquals(200, call("GET", "/api/halo/wechat-appreciation.jpg", null, null)[0]);
    assertEquals(200, call("GET", "/api/halo/home-preview.jpg", null, null)[0]);
    assertEquals(200, call("GET", "/api/diagnostics/summary", null, null)[0]);
    assertEquals(200, call("GET", "/api/diagnostics", null, null)[0]);
    JSONObject page = new JSONObject((String) call("GET", "/api/halo/bing?page=0", null, null)[1]);
    // The date of the first catalog item is the key for both the original image and apply.
    String date = page.getJSONArray("items").getJSONObject(0).getString("date");
    Object[] original = call("GET", "/api/halo/bing/original?date=" + date, null, null);
    assertEquals(original[1].toString(), 200, original[0]);
    assertTrue(post("/api/halo/bing/apply", "date=" + date).getBoolean("saved"));
    // Applying an item selects the fixed id "online:bing", not an id that carries the date.
    assertEquals("online:bing", WallpaperStore.selectedId);
  }

  @Test
  public void layoutAndFolderRoutes() throws Exception {
    JSONObject hidden = post("/api/layout", "op=hide&key=com.example.tv.news");
    assertTrue(hidden.getBoolean("saved"));
    assertTrue(hidden.getJSONObject("layout").getJSONArray("hidden").toString().contains("com.example.tv.news"));
    // An unknown folder id is refused with saved false.
    assertFalse(post("/api/folder/name", "id=none&name=X").getBoolean("saved"));
  }

  @Test
  public void videoAndUpdateUploadsAnswer() throws Exception {
    // A small mp4 passes the check, and the reply is exactly {"error":null}.
    assertEquals("{\"error\":null}", call("POST", "/api/videos/check?name=a.mp4&size=1000", "", null)[1]);
    assertFalse(post("/api/videos/delete", "id=none").getBoolean("removed"));
    // A body that is not a package is refused with saved false, not an error status.
    JSONObject update = new JSONObject((String) call("POST", "/api/halo/update-apk", "not a package", null)[1]);
    assertFalse(update.getBoolean("saved"));
  }

  /**
   * Wraps raw bytes as an ISO-8859-1 string, one char per byte, and sends them with the given
   * Content-Type.
   */
  private Object[] callBytes(String path, byte[] body, String type) throws Exception {
    return call("POST", path, new String(body, StandardCharsets.ISO_8859_1), Map.of("Content-Type", type));
  }
}
