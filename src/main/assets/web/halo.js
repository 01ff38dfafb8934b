// The phone page: shows the TV's state (api/state) and sends each form to its route.
// Every address is relative to the page, which lives under the TV's token.
(function () {
  var $ = function (id) { return document.getElementById(id); };
  var state = null;
  // The keys api/halo/settings saves (SettingsActionTask case 8); while the desktop is locked, only those
  // of them that Whitelists.settingKeys also lists.
  var settingKeys = ['appNameStyle', 'autoCleanIdle', 'backStartsScreensaver', 'clockHours', 'clockPosition', 'clockSizeMode',
    'clockTextColor', 'compactDockCorners', 'customGreeting', 'desktopShortcuts', 'deviceCapacityPosition', 'dockSize',
    'flipClock24Hour', 'flipClockDimText', 'flipClockSeconds', 'flipClockSecondsStyle', 'focusStyle', 'homeColumns',
    'localPhotoMinutes', 'oneRowHome', 'peekNextRow', 'plateStyle', 'screensaverClock', 'screensaverMinutes',
    'settingsIconPosition', 'settingsIconVisibility', 'showAllNames', 'showDeviceCapacity', 'showHomeAvatar', 'showHomeDate',
    'showHomeGreeting', 'showHomeTime', 'showLunarDate', 'showNetworkSpeed', 'showWeather', 'simpleWeather', 'uiSounds',
    'weatherDisplay'];
  var lockedKeys = ['autoCleanIdle', 'backStartsScreensaver', 'flipClock24Hour', 'flipClockDimText', 'flipClockSeconds',
    'flipClockSecondsStyle', 'screensaverClock', 'screensaverMinutes', 'uiSounds'];

  function esc(text) {
    return String(text == null ? '' : text).replace(/[&<>"]/g, function (c) {
      return { '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[c];
    });
  }

  function pinHeaders() {
    var pin = $('pin').value;
    return pin ? { 'x-aerial-pin': pin } : {};
  }

  function show(text) { $('result').textContent = text; }

  // A select of [id, label] pairs after a blank choice, keeping what was chosen.
  function fill(select, pairs) {
    var chosen = select.value;
    select.innerHTML = '<option></option>';
    (pairs || []).forEach(function (p) {
      select.insertAdjacentHTML('beforeend', '<option value="' + esc(p[0]) + '">' + esc(p[1]) + '</option>');
    });
    select.value = chosen;
  }

  function render(s) {
    state = s;
    $('state').textContent = JSON.stringify(s, null, 2);
    var halo = s.halo || {}, kids = s.kids || {}, weather = s.weather || {};
    $('summary').innerHTML =
      '<p>Version ' + esc(halo.version) + ' ' + esc(halo.edition) + (halo.desktopLocked ? ' — desktop locked' : '') + '</p>' +
      '<p>Wallpaper: ' + esc(s.selected) + ' · screensaver: ' + esc(s.screensaver) + ' · focus: ' + esc(s.focusStyle) + '</p>' +
      '<p>Weather: ' + esc(weather.place || 'automatic') + (weather.celsius != null ? ', ' + esc(weather.celsius) + ' °C' : '') +
      ' · shown: ' + esc(s.showWeather) + ' · screensaver clock: ' + esc(s.screensaverClock) + '</p>';
    var keys = $('setting-keys'), chosen = keys.value;
    keys.innerHTML = '';
    (halo.desktopLocked ? lockedKeys : settingKeys).forEach(function (key) {
      var option = document.createElement('option');
      option.value = key;
      option.textContent = key + ' (' + halo[key] + ')';
      keys.appendChild(option);
    });
    if (chosen) keys.value = chosen;
    $('shortcut-ids').textContent = (halo.shortcutOptions || []).map(function (o) { return o[0] + ' (' + o[1] + ')'; }).join(', ');
    fill($('quiz-stages'), kids.quizStages);
    fill($('quiz-subjects'), kids.quizSubjects);
    var walls = '', ids = '';
    (s.wallpapers || []).forEach(function (w) {
      walls += '<div><img src="thumb/' + encodeURIComponent(w.id) + '" width="96" alt=""> ' + esc(w.id) + ' ' + esc(w.title) +
        (w.id === s.selected ? ' (in use)' : '') + '</div>';
      ids += '<option value="' + esc(w.id) + '">';
    });
    ids += '<option value="' + esc(s.latestDaily) + '"><option value="' + esc(s.rotatePhotos) + '">';
    $('wallpapers').innerHTML = walls;
    $('wallpaper-ids').innerHTML = ids;
    var apps = '';
    (s.apps || []).forEach(function (a) {
      apps += '<div><img src="tile/' + encodeURIComponent(a.key) + '?v=' + a.stamp + '" height="40" alt=""> ' + esc(a.label) +
        ' <code>' + esc(a.key) + '</code> icon: ' + esc(a.icon);
      (a.choices || []).forEach(function (c) {
        apps += ' <a href="library/' + encodeURIComponent(a.key) + '?c=' + encodeURIComponent(c.id) +
          (c.from ? '&from=' + encodeURIComponent(c.from) : '') + '">' + esc(c.id) + (c.on ? ' (on)' : '') + '</a>';
      });
      apps += '</div>';
    });
    (s.folders || []).forEach(function (f) {
      apps += '<div>Folder <code>' + esc(f.id) + '</code> ' + esc(f.name) + ' (' + f.count + ' apps)</div>';
    });
    $('app-list').innerHTML = apps;
    $('kids-summary').innerHTML = '<p>Mode ' + esc(kids.kind) + ': enabled ' + esc(kids.enabled) + ', active ' + esc(kids.active) +
      ', PIN set ' + esc(kids.pinSet) + ', used ' + esc(kids.usedMin) + ' of ' + esc(kids.limitMin) + ' min' +
      (kids.lock ? ', locked: ' + esc(kids.lock) : '') + '</p>';
  }

  function load() {
    return fetch('api/state', { cache: 'no-store' }).then(function (r) { return r.json(); }).then(render)
      .catch(function (e) { show('The TV did not answer: ' + e); });
  }

  function answer(response) {
    return response.text().then(function (text) {
      var json = null;
      try { json = JSON.parse(text); } catch (e) { }
      if (!json) { show(response.status + ' ' + text); return; }
      var note = [];
      ['saved', 'added', 'removed', 'found', 'pinRight', 'kidsLocked', 'desktopLocked', 'error', 'reason'].forEach(function (key) {
        if (key in json) note.push(key + ': ' + json[key]);
      });
      show(note.join(', ') || 'done');
      if (json.wallpapers) render(json); else load();
    });
  }

  function send(form) {
    var path = form.getAttribute('data-api');
    var options = { method: 'POST', headers: pinHeaders() };
    if (form.hasAttribute('data-get')) {
      location.href = form.getAttribute('data-get') + '?' + new URLSearchParams(new FormData(form));
      return;
    }
    if (form.hasAttribute('data-video')) {
      var video = form.querySelector('input[type=file]').files[0];
      if (!video) return;
      var query = '?name=' + encodeURIComponent(video.name) + '&size=' + video.size;
      fetch('api/videos/check' + query, { method: 'POST', headers: pinHeaders() }).then(function (r) { return r.json(); })
        .then(function (check) {
          if (check.error) { show('error: ' + check.error); return; }
          return fetch('api/videos/send' + query, { method: 'POST', headers: pinHeaders(), body: video }).then(answer);
        });
      return;
    }
    if (form.hasAttribute('data-raw')) {
      options.body = form.querySelector('input[type=file]').files[0];
      if (!options.body) return;
    } else if (form.hasAttribute('data-multipart')) {
      options.body = new FormData(form);
    } else {
      options.body = new URLSearchParams(new FormData(form));
      // data-filled: a blank field is left out of the post, and the route keeps its value.
      if (form.hasAttribute('data-filled')) new FormData(form).forEach(function (value, name) { if (value === '') options.body.delete(name); });
    }
    fetch(path, options).then(answer).catch(function (e) { show('The TV did not answer: ' + e); });
  }

  document.addEventListener('submit', function (event) {
    var form = event.target;
    if (!form.hasAttribute('data-api') && !form.hasAttribute('data-get') && !form.hasAttribute('data-video')) return;
    event.preventDefault();
    send(form);
  });
  $('reload').addEventListener('click', load);
  var view = new URLSearchParams(location.search).get('view');
  if (view && $(view)) $(view).scrollIntoView();
  window.haloPage = { pinHeaders: pinHeaders, show: show, load: load };
  load();
  setInterval(load, 30000);
})();
