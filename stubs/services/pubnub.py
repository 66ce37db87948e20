"""Stands in for the PubNub network (the com.pubnub:pubnub 3.7.10 SDK's default origins
pubsub-1.pubnub.com and the pubsub-N.pubnub.com it moves to after setAuthKey or unsubscribe).

What the SDK calls, over plain HTTP: time, subscribe (long poll with timetokens), publish,
history (start/end/count/reverse/include_token) and leave. Messages are kept per channel of a
subscribe key, in memory; a timetoken is the time in units of 100 ns, unique and increasing.
Keys are not checked: any publish/subscribe key pair names its own set of channels.
"""
import json
import re
import threading
import time
from urllib.parse import unquote

HOLD = 280  # seconds a subscribe waits for a message (the SDK gives up after 310)


class _Hosts:
    def __contains__(self, host):
        return re.fullmatch(r'pubsub(-\d+)?\.pubnub\.com', host) is not None


HOSTS = _Hosts()

_lock = threading.Condition()
_last = [0]
_channels = {}  # (subscribe key, channel) -> [(timetoken, message)]


def _next_timetoken():
    # called with _lock held
    _last[0] = max(_last[0] + 1, int(time.time() * 10000000))
    return _last[0]


def _subscribe(req, sub, names, query):
    since = int(query.get('tt') or 0)
    deadline = time.time() + HOLD
    with _lock:
        if since == 0:
            found, cursor = [], _last[0] or _next_timetoken()
        else:
            while True:
                found = sorted((tt, name, msg) for name in names
                               for tt, msg in _channels.get((sub, name), []) if tt > since)
                left = deadline - time.time()
                if found or left <= 0:
                    break
                _lock.wait(left)
            cursor = found[-1][0] if found else since
    try:
        req.send(200, {'t': {'t': str(cursor), 'r': 1},
                       'm': [{'a': '1', 'f': 0, 'i': '', 'k': sub, 'c': name, 'b': name, 'd': msg,
                              'p': {'t': str(tt), 'r': 1}} for tt, name, msg in found]})
    except OSError:
        pass  # the client gave up waiting (it resubscribed or left)


def _publish(req, sub, name, text):
    with _lock:
        tt = _next_timetoken()
        _channels.setdefault((sub, name), []).append((tt, json.loads(text)))
        _lock.notify_all()
    req.send(200, [1, 'Sent', str(tt)])


def _history(req, sub, name, query):
    start, end = query.get('start'), query.get('end')
    count = min(int(query.get('count') or 100), 100)
    with _lock:
        found = list(_channels.get((sub, name), []))
    # start is an exclusive bound and end an inclusive one, whichever of them is the older
    if start and end and int(start) < int(end):
        found = [m for m in found if int(start) < m[0] <= int(end)]
    else:
        if start:
            found = [m for m in found if m[0] < int(start)]
        if end:
            found = [m for m in found if m[0] >= int(end)]
    found = found[:count] if query.get('reverse') == 'true' else found[-count:]
    if query.get('include_token') == 'true':
        messages = [{'message': msg, 'timetoken': tt} for tt, msg in found]
    else:
        messages = [msg for tt, msg in found]
    req.send(200, [messages, found[0][0] if found else 0, found[-1][0] if found else 0])


def handle(req):
    path, query = req.path_and_query()
    parts = path.split('/')
    if path == '/time/0':
        with _lock:
            req.send(200, [_next_timetoken()])
    elif path.startswith('/v2/subscribe/') and len(parts) >= 5:
        _subscribe(req, parts[3], unquote(parts[4]).split(','), query)
    elif path.startswith('/publish/') and len(parts) >= 8:
        _publish(req, parts[3], unquote(parts[5]), unquote('/'.join(parts[7:])))
    elif path.startswith('/v2/history/sub-key/') and len(parts) >= 7:
        _history(req, parts[4], unquote(parts[6]), query)
    elif path.startswith('/v2/presence/sub_key/') and path.endswith('/leave'):
        req.send(200, {'status': 200, 'action': 'leave', 'message': 'OK', 'service': 'Presence'})
    else:
        return False
    return True
