"""Stands in for the Facebook Graph API (graph.facebook.com), which can't be had here.

Serves a page's feed over HTTPS: POST /<page id>/feed with message and access_token adds a post
to that page's feed (answers its id); GET /<page id>/feed lists the page's posts, newest first.
A request without access_token is refused. Posts are kept in memory.
"""
import itertools
import re
import threading
import time
from urllib.parse import parse_qs

HOSTS = ['graph.facebook.com']

lock = threading.Lock()
ids = itertools.count(1)
feeds = {}  # page id -> posts, oldest first


def handle(req):
    path, query = req.path_and_query()
    m = re.match(r'^(?:/v[0-9.]+)?/([^/]+)/feed$', path)
    if not m:
        return False
    page_id = m.group(1)
    params = dict(query)
    if req.command == 'POST':
        params.update({k: v[-1] for k, v in parse_qs(req.body().decode('utf-8')).items()})
    if not params.get('access_token'):
        req.send(400, {'error': {'message': 'An active access token must be used.',
                                 'type': 'OAuthException', 'code': 2500}})
    elif req.command == 'POST':
        with lock:
            post = {'id': '%s_%d' % (page_id, next(ids)), 'message': params['message'],
                    'created_time': time.strftime('%Y-%m-%dT%H:%M:%S+0000', time.gmtime())}
            feeds.setdefault(page_id, []).append(post)
        req.send(200, {'id': post['id']})
    elif req.command == 'GET':
        with lock:
            posts = list(reversed(feeds.get(page_id, [])))
        req.send(200, {'data': posts})
    else:
        return False
    return True
