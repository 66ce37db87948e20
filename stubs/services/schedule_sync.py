"""Stands in for the data service's schedule sync (data.service.example, DataService.svc).

POST Event/UserProfile/Schedule/Sync takes {EventKey, UserProfileKey, Schedules: [...]} and keeps
each schedule of that event and member under its LocalKey; one sent with DeleteFlag "true" is
dropped. GET Event/UserProfile/Schedule?EventKey=..&UserProfileKey=.. returns
{EventKey, UserProfileKey, Schedules: [...]} with the schedules kept, as they were sent.
"""
import threading

HOSTS = ['data.service.example']
SYNC = '/dataservice.svc/event/userprofile/schedule/sync'
SCHEDULES = '/dataservice.svc/event/userprofile/schedule'

_lock = threading.Lock()
_kept = {}  # (event key, member key) -> {local key: schedule}


def _answer(req, event_key, member_key):
    with _lock:
        schedules = list(_kept.get((event_key, member_key), {}).values())
    req.send(200, {'EventKey': event_key, 'UserProfileKey': member_key, 'Schedules': schedules})


def handle(req):
    path, query = req.path_and_query()
    path = path.lower()
    if req.command == 'POST' and path == SYNC:
        body = req.json()
        event_key, member_key = body['EventKey'], body['UserProfileKey']
        schedules = body.get('Schedules') or []
        with _lock:
            kept = _kept.setdefault((event_key, member_key), {})
            for schedule in schedules:
                if str(schedule.get('DeleteFlag', 'false')).lower() == 'true':
                    kept.pop(schedule.get('LocalKey'), None)
                else:
                    kept[schedule.get('LocalKey')] = schedule
        _answer(req, event_key, member_key)
        return True
    if req.command == 'GET' and path == SCHEDULES:
        _answer(req, query.get('EventKey', ''), query.get('UserProfileKey', ''))
        return True
    return False
