// The page side of the chaos bridge, injected by JsEngine once the page calls _nativeWindow.init().
// chaos.exec(service, action, args, callback) calls a native plugin and returns its answer (parsed
// when it is JSON); a later answer from the plugin's CallbackContext goes to callback.
// chaos.on(name, listener) receives native events ("online", "offline").
(function () {
    if (window.chaos) {
        return;
    }
    var nextId = 1;
    var callbacks = {};
    var listeners = {};

    function parse(text) {
        if (!text) {
            return null;
        }
        try {
            return JSON.parse(text);
        } catch (e) {
            return text;
        }
    }

    window.chaos = {
        exec: function (service, action, args, callback) {
            var id = service + '.' + (nextId++);
            if (callback) {
                callbacks[id] = callback;
            }
            var json = JSON.stringify(args || {});
            var answer = window._nativeWindow
                ? window._nativeWindow.exec(id, service, action, json)
                : prompt(json, '__jsExec__:' + JSON.stringify([id, service, action]));
            return parse(answer);
        },
        on: function (name, listener) {
            (listeners[name] = listeners[name] || []).push(listener);
        },
        callbackFromNative: function (id, message) {
            var callback = callbacks[id];
            if (callback) {
                delete callbacks[id];
                callback(parse(message));
            }
        },
        fireEvent: function (name, data) {
            var list = listeners[name] || [];
            for (var i = 0; i < list.length; i++) {
                list[i](data);
            }
        }
    };
})();
