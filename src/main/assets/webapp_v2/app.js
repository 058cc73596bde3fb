/* Main screen web app: plain JavaScript over the native bridges.
 *   Android                (MainActivity.AndroidBridge): app shell, licence, sync, player, live preview, async jobs
 *   PlayPlayNative         (PlayPlayNativeBridge): catalog, library, recommendations, backup, settings, diagnostics
 *   PrivaNiaCatalogCache   (CatalogCacheBridge): key/value cache of page data
 * Asynchronous answers arrive through the window.PrivaNia*Result(requestId, payload) functions below. */
(function () {
  'use strict';

  var A = window.Android || null;
  var N = window.PlayPlayNative || null;
  var C = window.PrivaNiaCatalogCache || null;

  var state = {
    view: 'home',
    history: [],
    license: null,
    lastFocus: {},
    pending: {},
    nextId: 1,
    previewChannel: null,
    syncCompletedAt: null,
    lists: {}
  };

  // ---------- helpers ----------

  function $(id) { return document.getElementById(id); }

  function parse(text) {
    if (text === null || text === undefined || text === '') { return null; }
    if (typeof text === 'object') { return text; }
    try { return JSON.parse(text); } catch (e) { return null; }
  }

  /** Calls a bridge method; the answer is parsed when it is JSON text. */
  function call(bridge, name) {
    if (!bridge || typeof bridge[name] !== 'function') { return null; }
    var args = Array.prototype.slice.call(arguments, 2);
    try {
      var out = bridge[name].apply(bridge, args);
      return typeof out === 'string' ? (parse(out) || out) : out;
    } catch (e) {
      console.error('bridge ' + name + ': ' + e.message);
      return null;
    }
  }

  /** Starts an asynchronous bridge job; CALLBACK gets the parsed payload. */
  function request(callback, starter) {
    var id = 'r' + (state.nextId++);
    state.pending[id] = callback;
    starter(id);
    return id;
  }

  function settle(id, payload) {
    var callback = state.pending[id];
    delete state.pending[id];
    if (callback) { callback(parse(payload) || {}); }
  }

  function el(tag, attrs, children) {
    var node = document.createElement(tag);
    Object.keys(attrs || {}).forEach(function (key) {
      if (key === 'text') { node.textContent = attrs[key]; }
      else if (key === 'onclick') { node.addEventListener('click', attrs[key]); }
      else { node.setAttribute(key, attrs[key]); }
    });
    (children || []).forEach(function (child) { if (child) { node.appendChild(child); } });
    return node;
  }

  function toast(text) {
    var box = $('toast');
    box.textContent = text;
    box.hidden = false;
    clearTimeout(toast.timer);
    toast.timer = setTimeout(function () { box.hidden = true; }, 2600);
  }

  function itemId(item) {
    return String(item.stream_id || item.series_id || item.id || item.movie_id || '');
  }

  function itemTitle(item) {
    return item.name || item.title || item.stream_display_name || 'Sem título';
  }

  function rawImage(item) {
    var url = item.stream_icon || item.cover || item.poster || item.movie_image || item.icon || '';
    return url === 'null' ? '' : url;
  }

  function itemImage(item) {
    var url = rawImage(item);
    if (!url) { return ''; }
    var proxied = A ? call(A, 'posterUrl', url) : '';
    return proxied || url;
  }

  /** The library kind of a catalog section. */
  function kindOf(section) {
    if (section === 'live') { return 'live'; }
    if (section === 'series' || section === 'recent_series') { return 'series'; }
    return 'movies';
  }

  // ---------- page cache (CatalogCacheBridge) ----------

  function cached(key, ttlSeconds, load) {
    if (C) {
      var hit = call(C, 'get', key);
      if (hit && typeof hit === 'object') { return hit; }
    }
    var fresh = load();
    if (C && fresh && fresh.ok !== false) { call(C, 'put', key, JSON.stringify(fresh), ttlSeconds); }
    return fresh;
  }

  /** After a sync brought new rows: the core's memory cache and the page's cached lists go. */
  function dropCachedLists() {
    call(N, 'clearCache', 'catalog');
    if (C) { call(C, 'clear'); }
  }

  /** Stops the mini player (it plays only while the user stays with its channel). */
  function stopPreview() {
    if (state.previewChannel === null) { return; }
    state.previewChannel = null;
    call(A, 'stopLivePreview');
  }

  // ---------- cards and lists ----------

  function card(kind, item, list, index) {
    var image = itemImage(item);
    var button = el('button', { 'class': 'card', 'data-kind': kind, 'data-id': itemId(item) }, [
      image ? el('img', { src: image, alt: '', loading: 'lazy' }) : el('div', { 'class': 'noimg', text: '▶' }),
      el('span', { text: itemTitle(item) })
    ]);
    button._item = item;
    button._list = list;
    button._index = index;
    button.addEventListener('click', function () { openItem(kind, item, list, index); });
    return button;
  }

  function row(title, kind, items) {
    var list = items || [];
    var cards = list.map(function (item, i) { return card(kind, item, list, i); });
    if (!cards.length) { cards = [el('p', { 'class': 'muted', text: 'Nada aqui ainda.' })]; }
    var images = list.map(rawImage).filter(Boolean);
    if (images.length) { call(A, 'prefetchPosters', JSON.stringify(images)); }
    return el('div', { 'class': 'row' }, [el('h2', { text: title }), el('div', { 'class': 'cards' }, cards)]);
  }

  function itemsOf(answer) {
    if (!answer) { return []; }
    if (Array.isArray(answer)) { return answer; }
    return answer.items || [];
  }

  // ---------- opening items ----------

  function openItem(kind, item, list, index) {
    if (kind === 'resume') { return resumeItem(item); }
    if (kind === 'live') { return openChannel(item, list, index); }
    stopPreview();
    if (kind === 'series') { return openSeries(item); }
    var id = itemId(item);
    var stream = call(N, 'getStreamUrl', 'movie', id, item.container_extension || 'mp4');
    if (!stream || !stream.ok) { return toast('Lista não configurada.'); }
    var meta = { id: id, title: itemTitle(item), poster: itemImage(item) };
    call(A, 'playStream', stream.url, 'movie', stream.fallback_url || '', JSON.stringify(meta));
  }

  /** A row of "continue watching": the saved item plays again where it stopped (the player resumes it). */
  function resumeItem(item) {
    var kind = item._kind === 'series' || item._kind === 'episode' ? 'series' : (item._kind === 'live' ? 'live' : 'movie');
    if (kind === 'live') { return openChannel(item, [item], 0); }
    stopPreview();
    var stream = call(N, 'getStreamUrl', kind, item._content_id || itemId(item), item.container_extension || 'mp4');
    if (!stream || !stream.ok) { return toast('Lista não configurada.'); }
    var meta = { id: item._content_id || itemId(item), title: itemTitle(item), poster: itemImage(item), subtitle: item.subtitle || '' };
    call(A, 'playStream', stream.url, kind === 'series' ? 'episode' : 'movie', stream.fallback_url || '', JSON.stringify(meta));
  }

  /** First press previews the channel in the mini player; a second press on it opens the player. */
  function openChannel(item, list, index) {
    var id = itemId(item);
    var queue = (list || [item]).map(function (ch) {
      return { id: itemId(ch), name: itemTitle(ch), icon: ch.stream_icon || '', categoryId: ch.category_id || '',
        epgChannelId: ch.epg_channel_id || '' };
    });
    var meta = { id: id, title: itemTitle(item), poster: itemImage(item), liveQueue: queue, liveIndex: index || 0 };
    if (state.previewChannel !== id) {
      state.previewChannel = id;
      call(A, 'startLivePreview', JSON.stringify(meta));
      return;
    }
    var stream = call(N, 'getStreamUrl', 'live', id, '');
    if (!stream || !stream.ok) { return toast('Lista não configurada.'); }
    call(A, 'playStream', stream.url, 'live', stream.fallback_url || '', JSON.stringify(meta));
  }

  function openSeries(item) {
    var id = itemId(item);
    show('series-info');
    var box = $('view-series-info');
    box.textContent = '';
    box.appendChild(el('h2', { text: itemTitle(item) }));
    box.appendChild(el('p', { 'class': 'muted', text: 'Carregando episódios...' }));
    request(function (info) { renderSeries(item, info); }, function (requestId) {
      call(A, 'loadSeriesInfo', requestId, id);
    });
  }

  function renderSeries(series, info) {
    var box = $('view-series-info');
    box.textContent = '';
    box.appendChild(el('h2', { text: itemTitle(series) }));
    if (!info.ok) {
      box.appendChild(el('p', { 'class': 'muted', text: 'Episódios indisponíveis: ' + (info.error || '') }));
      return;
    }
    var cover = el('img', { alt: '', 'class': 'cover', hidden: '' });
    box.appendChild(cover);
    if (rawImage(series)) {
      request(function (art) { if (art.ok) { cover.src = art.proxy_url; cover.hidden = false; } },
        function (requestId) { call(A, 'cacheArtwork', requestId, rawImage(series)); });
    }
    var fav = call(N, 'isFavorite', 'series', itemId(series));
    box.appendChild(el('button', { text: fav ? '★ Remover dos favoritos' : '☆ Favoritar', onclick: function () {
      toggleFavorite('series', series);
      renderSeries(series, info);
    } }));
    var seasons = info.seasons || {};
    Object.keys(seasons).forEach(function (season) {
      var episodes = seasons[season];
      var buttons = episodes.map(function (ep, i) {
        return el('button', { 'class': 'episode', text: 'T' + season + 'E' + (ep.episode_num || i + 1) + ' · ' + (ep.title || ''),
          onclick: function () { playEpisode(series, episodes, i, season); } });
      });
      box.appendChild(el('div', { 'class': 'row' }, [el('h3', { text: 'Temporada ' + season }), el('div', { 'class': 'cards' }, buttons)]));
    });
    focusFirst(box);
  }

  function episodeStream(ep) {
    return call(N, 'getStreamUrl', 'series', String(ep.id || ep.episode_id), ep.container_extension || 'mp4');
  }

  function playEpisode(series, episodes, i, season) {
    var ep = episodes[i];
    var stream = episodeStream(ep);
    if (!stream || !stream.ok) { return toast('Lista não configurada.'); }
    var meta = { id: String(ep.id || ep.episode_id), title: itemTitle(series), subtitle: 'T' + season + ' · ' + (ep.title || ''),
      poster: itemImage(series), series_id: itemId(series) };
    var next = episodes[i + 1];
    var nextStream = next ? episodeStream(next) : null;
    if (nextStream && nextStream.ok) {
      meta.next = { url: nextStream.url, fallbackUrl: '', metadata: { id: String(next.id || next.episode_id),
        title: itemTitle(series), subtitle: 'T' + season + ' · ' + (next.title || ''), poster: itemImage(series) } };
    }
    call(A, 'playStream', stream.url, 'episode', '', JSON.stringify(meta));
  }

  function toggleFavorite(kind, item) {
    var answer = call(N, 'toggleFavorite', kind, itemId(item), JSON.stringify(item));
    if (answer && answer.ok) {
      toast(answer.favorite ? 'Adicionado aos favoritos' : 'Removido dos favoritos');
    } else {
      toast('Não foi possível atualizar favoritos');
    }
    return answer;
  }

  // ---------- views ----------

  function show(view) {
    var opened = view !== state.view;
    if (opened) {
      stopPreview();
      state.history.push(state.view);
      if (state.history.length > 20) { state.history.shift(); }
    }
    state.view = view;
    Array.prototype.forEach.call(document.querySelectorAll('.view'), function (node) {
      node.hidden = node.id !== 'view-' + view;
    });
    Array.prototype.forEach.call(document.querySelectorAll('.nav'), function (node) {
      node.classList.toggle('active', node.getAttribute('data-view') === view);
    });
    var render = renderers[view];
    if (render) { render($('view-' + view)); }
    if (opened && (view === 'movies' || view === 'series')) { call(A, 'syncCategory', view, '', false); }
  }

  var renderers = {
    home: function (box) {
      box.textContent = '';
      var home = cached('home:20', 300, function () { return call(N, 'getHome', 20); }) || {};
      var sections = home.sections || {};
      var resume = itemsOf(call(N, 'getContinueWatching', 12));
      if (resume.length) {
        box.appendChild(row('Continuar assistindo', 'resume', resume));
        box.appendChild(el('button', { text: 'Limpar "Continuar assistindo"', onclick: function () {
          resume.forEach(function (item) { call(N, 'clearPlaybackState', item._kind, item._content_id); });
          show('home');
        } }));
      }
      box.appendChild(row('Canais', 'live', itemsOf(sections.live)));
      box.appendChild(row('Filmes adicionados recentemente', 'movies', itemsOf(sections.recent_movies || call(N, 'getRecent', 'movies', 20))));
      box.appendChild(row('Séries adicionadas recentemente', 'series', itemsOf(sections.recent_series || call(N, 'getRecent', 'series', 20))));
      var picks = call(N, 'getRecommendations', 'movies', 12, 0);
      if (picks && itemsOf(picks).length) { box.appendChild(row('Recomendados para você', 'movies', itemsOf(picks))); }
      box.appendChild(row('Filmes', 'movies', itemsOf(sections.movies)));
      box.appendChild(row('Séries', 'series', itemsOf(sections.series)));
    },
    live: function (box) { renderSection(box, 'live'); },
    movies: function (box) { renderSection(box, 'movies'); },
    series: function (box) { renderSection(box, 'series'); },
    favorites: function (box) {
      box.textContent = '';
      box.appendChild(row('Canais favoritos', 'live', itemsOf(call(N, 'getFavorites', 'live', 100, 0))));
      box.appendChild(row('Filmes favoritos', 'movies', itemsOf(call(N, 'getFavorites', 'movies', 100, 0))));
      box.appendChild(row('Séries favoritas', 'series', itemsOf(call(N, 'getFavorites', 'series', 100, 0))));
    },
    settings: renderSettings
  };

  function renderSection(box, kind) {
    box.textContent = '';
    var categories = itemsOf(call(N, 'getCategories', kind));
    var list = el('div', { 'class': 'categories' });
    var results = el('div', { 'class': 'section-items' });
    function open(categoryId, title) {
      var page = call(N, 'getPage', kind, categoryId, 60, 0);
      results.textContent = '';
      results.appendChild(row(title, kind, itemsOf(page)));
      if (kind !== 'live' && categoryId) {
        results.appendChild(el('button', { text: 'Atualizar esta categoria', onclick: function () {
          toast('Atualizando categoria...');
          call(A, 'syncCategory', kind, categoryId, true);
        } }));
      }
      state.lists[kind] = { id: categoryId, title: title };
    }
    if (kind === 'live') {
      list.appendChild(el('button', { 'class': 'category', text: 'Prévia em tela cheia', onclick: function () {
        if (!call(A, 'expandLivePreview')) { toast('Escolha um canal para a prévia.'); }
      } }));
    }
    list.appendChild(el('button', { 'class': 'category', text: 'Todos', onclick: function () { open('', 'Todos'); } }));
    list.appendChild(el('button', { 'class': 'category', text: 'Novidades', onclick: function () { open('__recent__', 'Novidades'); } }));
    categories.forEach(function (cat) {
      var id = String(cat.category_id || cat.id || '');
      var name = cat.category_name || cat.name || cat.title || id;
      list.appendChild(el('button', { 'class': 'category', text: name, onclick: function () { open(id, name); } }));
    });
    box.appendChild(list);
    box.appendChild(results);
    var last = state.lists[kind];
    open(last ? last.id : '', last ? last.title : 'Todos');
  }

  function settingRow(label, value, actions) {
    return el('div', { 'class': 'setting' }, [el('strong', { text: label }), el('span', { text: value })].concat(actions || []));
  }

  /** One row a setting of the active settings profile: a toggle for true/false, an input for numbers and text. */
  function settingControl(box, key, value) {
    function save(valueJson) {
      var answer = call(N, 'setSetting', key, valueJson) || {};
      if (answer.ok) { toast('Ajuste salvo'); renderSettings(box); } else { toast('Valor inválido: ' + (answer.error || '')); }
    }
    if (typeof value === 'boolean') {
      return settingRow(key, value ? 'Ativado' : 'Desativado', [
        el('button', { text: value ? 'Desativar' : 'Ativar', onclick: function () { save(String(!value)); } })]);
    }
    var input = el('input', { type: 'text', value: String(value) });
    return settingRow(key, '', [input, el('button', { text: 'Salvar', onclick: function () {
      save(typeof value === 'number' ? input.value.trim() : JSON.stringify(input.value));
    } })]);
  }

  /** Label and value of each field of FACTS under TITLE. */
  function factRows(box, title, facts) {
    box.appendChild(el('h3', { text: title }));
    Object.keys(facts || {}).forEach(function (key) {
      var value = facts[key];
      box.appendChild(settingRow(key, value !== null && typeof value === 'object' ? JSON.stringify(value) : String(value)));
    });
  }

  function renderSettings(box) {
    box.textContent = '';
    var license = call(A, 'getLicenseStatus') || {};
    var identity = call(A, 'getDeviceIdentity') || {};
    var profile = call(A, 'getPlaylistProfile') || {};
    var backup = call(N, 'getBackupStatus') || {};
    var boot = call(A, 'isOpenAtBootEnabled');
    box.appendChild(el('h2', { text: 'Ajustes' }));
    box.appendChild(settingRow('Conteúdo', 'Baixa canais, filmes e séries da sua lista.', [
      el('button', { text: 'Atualizar conteúdo', onclick: function () { call(A, 'updateContent'); } })]));
    box.appendChild(settingRow('Licença', (license.status || 'desconhecida') + (license.access_allowed ? ' · liberada' : ' · bloqueada'), [
      el('button', { text: 'Verificar', onclick: function () { call(A, 'refreshLicense'); toast('Verificando...'); } })]));
    box.appendChild(settingRow('Aparelho', 'MAC ' + (identity.mac || '-') + ' · Device Key ' + (identity.device_key || '-')));
    box.appendChild(settingRow('Abrir ao ligar a TV', boot ? 'Ativado' : 'Desativado', [
      el('button', { text: boot ? 'Desativar' : 'Ativar', onclick: function () { call(A, 'setOpenAtBoot', !boot); renderSettings(box); } })]));
    var profiles = call(N, 'getSettingsProfiles') || {};
    var status = call(N, 'getSettingsStatus') || {};
    var active = (profiles.profiles || []).filter(function (p) { return p.id === profiles.active_profile_id; })[0] || {};
    box.appendChild(settingRow('Perfil de ajustes', (active.name || profiles.active_profile_id || '-') + ' · ' +
      (status.settings_count || 0) + ' ajustes, ' + (status.profiles_count || 0) + ' perfis'));
    var settings = (call(N, 'getSettings') || {}).settings || {};
    Object.keys(settings).forEach(function (key) { box.appendChild(settingControl(box, key, settings[key])); });
    box.appendChild(settingRow('Perfil da lista', profile.active_profile_id || 'padrão', [
      el('button', { text: 'Trocar perfil', onclick: function () {
        var id = window.prompt('Id do perfil da lista', profile.active_profile_id || '');
        call(A, 'restoreFocus');
        if (id === null) { return; }
        request(function (answer) { toast(answer.ok ? 'Perfil ativo: ' + (answer.active_profile_id || 'padrão') : 'Falha: ' + answer.error); renderSettings(box); },
          function (requestId) { call(A, 'switchPlaylistProfile', requestId, id, true); });
      } })]));
    box.appendChild(settingRow('Backup', backup.has_backup ? (backup.favorites + ' favoritos, ' + backup.playback_states + ' progressos') : 'Nenhum backup', [
      el('button', { text: 'Criar backup', onclick: function () { var r = call(N, 'createBackup') || {}; toast(r.ok ? 'Backup criado' : 'Falha no backup'); renderSettings(box); } }),
      el('button', { text: 'Verificar', onclick: function () { var r = call(N, 'verifyBackup') || {}; toast(r.valid ? 'Backup íntegro' : 'Backup inválido: ' + (r.error || '')); } }),
      el('button', { text: 'Restaurar', onclick: function () { var r = call(N, 'restoreBackup', true) || {}; toast(r.ok ? 'Backup restaurado' : 'Falha: ' + (r.error || '')); } })]));
    box.appendChild(settingRow('Diagnóstico', '', [
      el('button', { text: 'Ver relatório', onclick: function () {
        var report = { diagnostics: call(N, 'getDiagnostics'), resources: call(N, 'getResourceStatus'),
          network: call(N, 'getNetworkStatus'), performance_samples: call(N, 'getPerformanceSamples'),
          recommendations: call(N, 'getRecommendationStats'), security: call(A, 'getSecurityStatus') };
        box.appendChild(el('pre', { text: JSON.stringify(report, null, 2) }));
      } })]));
    factRows(box, 'Informações do aparelho', call(A, 'getDeviceInfo'));
    var security = el('div');
    factRows(security, 'Segurança', call(A, 'getSecurityReport'));
    box.appendChild(security);
    box.appendChild(el('button', { text: 'Verificar segurança novamente', onclick: function () {
      security.textContent = '';
      factRows(security, 'Segurança (nova verificação)', call(A, 'refreshSecurityStatus'));
    } }));
    box.appendChild(settingRow('Privacidade', '', [el('button', { text: 'Política de privacidade', onclick: function () { call(A, 'openPrivacyPolicy'); } })]));
    box.appendChild(settingRow('Interface', '', [
      el('button', { text: 'Recarregar', onclick: function () { call(A, 'reload'); } }),
      el('button', { text: 'Sair do aplicativo', onclick: function () { call(A, 'exitApp'); } })]));
  }

  // ---------- licence, appearance, sync ----------

  function applyLicense(license) {
    state.license = license || {};
    var blocked = !state.license.access_allowed;
    $('activation').hidden = !blocked;
    $('content').classList.toggle('locked', blocked);
    if (blocked) {
      var identity = call(A, 'getDeviceIdentity') || {};
      $('activation-status').textContent = 'Situação: ' + (state.license.status || 'pendente');
      $('activation-mac').textContent = state.license.mac || identity.mac || '-';
      $('activation-key').textContent = state.license.device_key || identity.device_key || '-';
      $('activation-error').textContent = state.license.last_error || '';
    } else if (!state.license.playlist_configured) {
      toast('Nenhuma lista configurada para este aparelho.');
    }
  }

  function applyConfig(config) {
    var look = (config && (config.appearance || (config.app && config.app.appearance))) || {};
    var name = look.app_name || look.appName;
    if (name) { $('brand-name').textContent = name; document.title = name; }
    var logo = look.logo_local || look.logo_url;
    if (logo) { $('brand-logo').src = logo; $('brand-logo').hidden = false; }
    var background = look.background_local || look.background_url;
    if (background) { document.body.style.backgroundImage = 'url("' + background + '")'; }
  }

  /** The banner shows a running sync, and a failed one's error until the next sync starts. */
  function applySync(sync) {
    var banner = $('sync-banner');
    var failed = !!(sync && !sync.running && sync.error);
    banner.hidden = !(sync && (sync.running || failed));
    if (!sync) { return; }
    $('sync-text').textContent = failed ? 'Falha na sincronização: ' + sync.error
      : (sync.message || sync.stage || '') + ' ' + (sync.percent || 0) + '%';
    $('sync-bar').hidden = failed;
    $('sync-bar').value = sync.percent || 0;
    var changed = !sync.running && sync.stage === 'complete' && (sync.inserted_or_updated || sync.removed);
    if (changed && sync.completed_at !== state.syncCompletedAt) {
      state.syncCompletedAt = sync.completed_at;
      dropCachedLists();
      show(state.view);
    }
  }

  function applyPerformance(profile) {
    if (!profile) { return; }
    document.documentElement.setAttribute('data-performance-tier', profile.tier || 'normal');
    document.documentElement.classList.toggle('privania-reduced-motion', !profile.animations_enabled);
  }

  // ---------- focus and keys ----------

  function visibleFocusable() {
    var nodes = document.querySelectorAll('button, input, select, a[href]');
    return Array.prototype.filter.call(nodes, function (node) {
      if (node.disabled) { return false; }
      var box = node.getBoundingClientRect();
      return box.width > 0 && box.height > 0 && !node.closest('[hidden]');
    });
  }

  function focusFirst(scope) {
    var items = visibleFocusable().filter(function (node) { return !scope || scope.contains(node); });
    if (items.length) { items[0].focus(); return true; }
    return false;
  }

  function restorePageFocus() {
    var last = state.lastFocus[state.view];
    if (last && document.body.contains(last) && visibleFocusable().indexOf(last) >= 0) {
      last.focus();
      return true;
    }
    return focusFirst($('view-' + state.view)) || focusFirst();
  }

  /** Moves the focus to the nearest control in the arrow's direction. */
  function moveFocus(dx, dy) {
    var current = document.activeElement;
    var items = visibleFocusable();
    if (!current || items.indexOf(current) < 0) { return focusFirst(); }
    var from = current.getBoundingClientRect();
    var cx = from.left + from.width / 2, cy = from.top + from.height / 2;
    var best = null, bestScore = Infinity;
    items.forEach(function (node) {
      if (node === current) { return; }
      var box = node.getBoundingClientRect();
      var x = box.left + box.width / 2 - cx, y = box.top + box.height / 2 - cy;
      var along = x * dx + y * dy;
      if (along <= 0) { return; }
      var across = Math.abs(x * dy) + Math.abs(y * dx);
      var score = along + across * 2;
      if (score < bestScore) { bestScore = score; best = node; }
    });
    if (best) { best.focus(); best.scrollIntoView({ block: 'nearest', inline: 'nearest' }); }
    return !!best;
  }

  document.addEventListener('keydown', function (event) {
    var moves = { ArrowLeft: [-1, 0], ArrowRight: [1, 0], ArrowUp: [0, -1], ArrowDown: [0, 1] };
    var move = moves[event.key];
    if (move && !(event.target.tagName === 'INPUT' && (event.key === 'ArrowLeft' || event.key === 'ArrowRight'))) {
      if (moveFocus(move[0], move[1])) { event.preventDefault(); }
    }
  });

  document.addEventListener('focusin', function (event) { state.lastFocus[state.view] = event.target; });

  // ---------- what the native side calls ----------

  window.visibleFocusable = visibleFocusable;
  window.restorePageFocus = restorePageFocus;

  /** Long press of OK: favourite of the focused card. */
  window.playPlayToggleFocusedFavorite = function () {
    var node = document.activeElement;
    if (!node || !node._item) { return false; }
    var kind = node.getAttribute('data-kind');
    if (kind === 'resume') { kind = node._item._kind || 'movies'; }
    var answer = toggleFavorite(kind, node._item);
    if (state.view === 'favorites') { show('favorites'); }
    return !!(answer && answer.ok);
  };

  /** Back key: true when the page went back itself; at home the app stays open. */
  window.PrivaNiaBack = function () {
    if (!$('activation').hidden && document.activeElement && $('activation').contains(document.activeElement)) { return false; }
    if (state.view === 'home') { return false; }
    var previous = state.history.pop() || 'home';
    state.view = null;
    show(previous);
    state.history.pop();
    restorePageFocus();
    return true;
  };

  window.PrivaNiaActivation = {
    show: function () {
      applyLicense(state.license || {});
      $('activation').hidden = false;
      $('activation-retry').focus();
    }
  };

  window.PrivaNiaPerformance = {
    /** Frees memory: images of hidden views and the page cache's expired rows. */
    trim: function (level) {
      Array.prototype.forEach.call(document.querySelectorAll('.view[hidden] img'), function (img) { img.removeAttribute('src'); });
      if (C) { call(C, 'pruneExpired'); }
      if (level >= 80) {
        Array.prototype.forEach.call(document.querySelectorAll('.view[hidden]'), function (view) { view.textContent = ''; });
      }
      return true;
    },
    /** The native player opens now: stop the page's own media and motion. */
    beforeNativePlayer: function (handoff) {
      document.documentElement.classList.add('privania-paused');
      state.previewChannel = handoff ? null : state.previewChannel;
      setTimeout(function () { document.documentElement.classList.remove('privania-paused'); }, 1500);
      return true;
    }
  };

  window.PrivaNiaProviderSearchResult = settle;
  window.PrivaNiaArtworkResult = settle;
  window.PrivaNiaSeriesInfoResult = settle;
  window.PrivaNiaPlaylistProfileAsyncResult = settle;
  window.PrivaNiaCategorySyncResult = function (requestId, payload) {
    var result = parse(payload) || {};
    if (result.from_cache && result.category_id === '__all__') { return; } // opening a section that is fresh
    toast(result.ok ? 'Categoria atualizada (' + (result.count || 0) + ' itens)' : 'Falha ao atualizar: ' + (result.error || ''));
    if (result.ok && result.count > 0) {
      dropCachedLists();
      if (state.view === result.kind) { show(state.view); }
    }
  };

  window.addEventListener('privania:license', function (e) { applyLicense(e.detail); });
  window.addEventListener('privania:config', function (e) { applyConfig(e.detail); });
  window.addEventListener('privania:catalog-sync', function (e) { applySync(e.detail); });
  window.addEventListener('privania:performance', function (e) { applyPerformance(e.detail); });
  window.addEventListener('privania:native-performance', function (e) { applyPerformance(e.detail); });
  window.addEventListener('privania:window-focus', function () { restorePageFocus(); });
  window.addEventListener('privania:privacy-window-dismissed', function () { restorePageFocus(); });
  window.addEventListener('privania:back-home-no-exit', function () {
    if (state.view !== 'home') { show('home'); }
    toast('Use "Sair do aplicativo" em Ajustes para fechar.');
    restorePageFocus();
  });
  window.addEventListener('privania:live-preview', function (e) {
    var preview = e.detail || {};
    if (!preview.active) { state.previewChannel = null; }
  });

  // ---------- start ----------

  Array.prototype.forEach.call(document.querySelectorAll('.nav'), function (node) {
    node.addEventListener('click', function () { show(node.getAttribute('data-view')); });
  });
  $('activation-retry').addEventListener('click', function () { call(A, 'refreshLicense'); toast('Verificando...'); });
  $('activation-privacy').addEventListener('click', function () { call(A, 'openPrivacyPolicy'); });
  $('search-form').addEventListener('submit', function (event) {
    event.preventDefault();
    var kind = $('search-kind').value;
    var query = $('search-input').value;
    var box = $('search-results');
    box.textContent = 'Buscando...';
    request(function (answer) {
      box.textContent = '';
      box.appendChild(row('Resultados', kind, itemsOf(answer)));
    }, function (requestId) { call(A, 'searchCatalog', requestId, kind, query, 60, 0); });
  });

  if (!A || !N) {
    document.body.appendChild(el('p', { 'class': 'muted', text: 'Abra esta página pelo aplicativo da TV.' }));
    return;
  }
  // The update chain ends in a reload (index.html?refresh=...): the lists cached before it are old.
  if (/[?&]refresh=/.test(location.search)) { dropCachedLists(); }
  applyConfig(call(A, 'getRemoteConfig'));
  applyPerformance(window.__PRIVANIA_PERFORMANCE__ || call(A, 'getPerformanceProfile'));
  var license = call(A, 'getLicenseStatus');
  if (license) { applyLicense(license); }
  var sync = call(A, 'getSyncState');
  state.syncCompletedAt = sync && sync.completed_at;
  applySync(sync);
  show('home');
  call(N, 'prewarm');
  focusFirst($('menu'));
  call(A, 'ready');
})();
