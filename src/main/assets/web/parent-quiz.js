// The parent question banks of the kids quiz (api/kids/questions, PIN needed): shown and replaced
// as JSON: [{"name": "...", "questions": [{"prompt": "...", "choices": ["a", "b"], "answer": 0}]}].
(function () {
  var box = document.getElementById('parent-quiz');
  box.innerHTML = '<h3><img src="icons/quiz.svg" width="18" height="18" alt=""> Parent questions</h3>' +
    '<button type="button" id="quiz-load">Load (needs the PIN above)</button>' +
    '<form id="quiz-form">Enabled <select name="enabled"><option value="1">yes</option><option value="0">no</option></select>' +
    ' selected bank <input name="selected" value="0" size="3"><br>' +
    '<textarea name="banks" rows="8" cols="50">[]</textarea><br><button>Save questions</button></form>';
  var form = document.getElementById('quiz-form');

  function post(body) {
    return fetch('api/kids/questions', { method: 'POST', headers: window.haloPage.pinHeaders(), body: body })
      .then(function (r) { return r.json(); })
      .then(function (json) {
        if (json.error) { window.haloPage.show('questions: ' + json.error); return; }
        if (json.kidsLocked) { window.haloPage.show('questions: the PIN is wrong'); return; }
        form.enabled.value = json.enabled ? '1' : '0';
        form.selected.value = json.selected;
        form.banks.value = JSON.stringify(json.banks, null, 1);
        window.haloPage.show('questions: saved ' + json.saved);
      });
  }

  document.getElementById('quiz-load').addEventListener('click', function () { post(new URLSearchParams({ load: '1' })); });
  form.addEventListener('submit', function (event) {
    event.preventDefault();
    post(new URLSearchParams(new FormData(form)));
  });
})();
