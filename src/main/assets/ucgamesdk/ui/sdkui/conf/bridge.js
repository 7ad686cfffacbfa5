/*
 * JS side of the SDK bridge. bridge.exec(service, action, args, callback) calls
 * window._bridgeNative.exec(service, action, argsJson, callbackId); the SDK answers with
 * bridge.callbackFromNative(callbackId, {status: 1|0, message: {success, code, msg, data}})
 * and sends events (topBarChanged, bridgeTopBtnClicked) through bridge.fireDocumentEvent.
 */
var bridge = {
  seq: 0,
  callbacks: {},
  exec: function (service, action, args, callback) {
    var id = service + '.' + action + '.' + (++bridge.seq);
    bridge.callbacks[id] = callback;
    window._bridgeNative.exec(service, action, JSON.stringify(args || {}), id);
  },
  callbackFromNative: function (id, result) {
    var callback = bridge.callbacks[id];
    delete bridge.callbacks[id];
    if (callback) {
      callback(result.message || {}, result.status == 1);
    }
  },
  fireDocumentEvent: function (name, data) {
    var e = document.createEvent('Events');
    e.initEvent(name, false, false);
    for (var k in data) {
      e[k] = data[k];
    }
    document.dispatchEvent(e);
  },
  param: function (name) {
    var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
  },
  val: function (id) {
    return document.getElementById(id).value;
  },
  show: function (id, text) {
    document.getElementById(id).innerHTML = text;
  },
  close: function () {
    bridge.exec('LoginService', 'exitSdk', {});
  }
};
