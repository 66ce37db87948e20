"""Stands in for the Twitter REST API v1.1 (api.twitter.com), which can't be had here.

Serves, over HTTPS, the three calls the app makes: statuses/user_timeline.json,
search/tweets.json and statuses/update.json. Every request must carry an OAuth Authorization
header (else 401). Its oauth_token names the account: the stand-in's access tokens are
'<screen name>-<anything>' (the Twitter sign-in stand-in, stubs/java/com/twitter/Twitt.java,
makes them so). Statuses are kept in memory, starting with the sample event's account's tweets;
timelines and searches list them newest first, with count and max_id applied.
"""
import itertools
import re
import threading
import time
import zlib
from urllib.parse import parse_qs, unquote

HOSTS = ['api.twitter.com']

NAMES = {'SampleEvent': 'Sample Event 2017'}
# the default picture of an account that has none
PICTURE = 'https://abs.twimg.com/sticky/default_profile_images/default_profile_normal.png'

lock = threading.Lock()
ids = itertools.count(828000000000000001)
statuses = []  # oldest first


def post(screen_name, text, when):
    with lock:
        status_id = next(ids)
        status = {
            'id': status_id,
            'id_str': str(status_id),
            'created_at': time.strftime('%a %b %d %H:%M:%S +0000 %Y', time.gmtime(when)),
            'text': text,
            'user': {
                'id': zlib.crc32(screen_name.lower().encode('utf-8')),
                'name': NAMES.get(screen_name, screen_name),
                'screen_name': screen_name,
                'profile_image_url': PICTURE,
            },
        }
        statuses.append(status)
    return status


for hour, who, text in [
        (7, 'SampleEvent', 'Registration opens at 7:30 in the main lobby. #SampleEvent2017'),
        (8, 'SampleEvent', 'Badges and programs are at the welcome desk. #SampleEvent2017'),
        (9, 'SampleEvent', 'The opening plenary starts now in Hall A. #SampleEvent2017'),
        (9, 'maria_h', 'Great keynote on community coalitions! #SampleEvent2017'),
        (11, 'SampleEvent', 'Prevention Strategies Workshop in room 201. #SampleEvent2017'),
        (12, 'SampleEvent', 'Lunch is served in the exhibit hall.'),
        (13, 'dkoller', 'Visiting the exhibitors this afternoon. #SampleEvent2017'),
        (14, 'SampleEvent', 'Youth leadership session starts at 2:00. #SampleEvent2017'),
        (15, 'SampleEvent', 'Share your photos with the app! #SampleEvent2017'),
        (16, 'maria_h', 'Notes from the workshop are up on the documents page. #SampleEvent2017'),
        (17, 'SampleEvent', 'Day one is a wrap. See you tomorrow at 8:00.'),
        (18, 'jlee', 'First day done, lots learned. #SampleEvent2017')]:
    post(who, text, 1486339200 + hour * 3600)


def page(match, query):
    """The matching statuses, newest first, at most count of them, none newer than max_id."""
    count = int(query.get('count') or 20)
    max_id = int(query['max_id']) if query.get('max_id') else None
    with lock:
        found = [s for s in reversed(statuses) if match(s) and (max_id is None or s['id'] <= max_id)]
    return found[:count]


def words(text):
    return set(re.findall(r'[#@]?\w+', text.lower()))


def handle(req):
    path, query = req.path_and_query()
    if not path.startswith('/1.1/'):
        return False
    auth = req.headers.get('Authorization') or ''
    if not auth.startswith('OAuth '):
        req.send(401, {'errors': [{'code': 215, 'message': 'Bad Authentication data.'}]})
        return True
    token = unquote(dict(re.findall(r'(\w+)="([^"]*)"', auth)).get('oauth_token', ''))
    account = token.split('-')[0]
    if path == '/1.1/statuses/update.json' and req.command == 'POST':
        form = {k: v[-1] for k, v in parse_qs(req.body().decode('utf-8')).items()}
        text = form.get('status', query.get('status', '')).strip()
        if not text:  # the API refuses a status update without text
            req.send(400, {'errors': [{'code': 170, 'message': 'Missing required parameter: status.'}]})
        else:
            req.send(200, post(account, text, time.time()))
    elif path == '/1.1/statuses/user_timeline.json' and req.command == 'GET':
        # without a screen_name, the authenticating account's timeline
        name = (query.get('screen_name') or account).lstrip('@').lower()
        req.send(200, page(lambda s: s['user']['screen_name'].lower() == name, query))
    elif path == '/1.1/search/tweets.json' and req.command == 'GET':
        terms = words(query.get('q', ''))
        found = page(lambda s: terms <= words(s['text']), query)
        req.send(200, {'statuses': found})
    else:
        req.send(404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]})
    return True
