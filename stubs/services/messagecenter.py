"""Stands in for the app's data service (data.service.example), the message centre's part:
Event/MessageCenter/Access (grants a member's inbox channel: granted when the channel is the
profile key of a member of the event; the PubNub stand-in checks no access),
Event/MessageCenter/UpdateUser (a member opts in to chat, 1, or out, 0) and
Event/MessageCenter/Users?EventKey= (the members of the event who are opted in).

The members of an event are those of the event's data as the app ships it
(src/main/assets/sample_event/Attendees.json, the event YOUR_EVENT_KEY); the opt-ins are kept in
memory.
"""
import json
import os

HOSTS = ['data.service.example']
BASE = '/DataService.svc/Event/MessageCenter/'
EVENTS = {'YOUR_EVENT_KEY': os.path.join(os.path.dirname(__file__), '..', '..', 'src', 'main', 'assets',
                                         'sample_event', 'Attendees.json')}

_opted_in = {}  # (event key, member profile key) -> 1 or 0


def _members(event_key):
    if event_key not in EVENTS:
        return []
    with open(EVENTS[event_key], encoding='utf-8') as f:
        return json.load(f)['Data']


def handle(req):
    path, query = req.path_and_query()
    if not path.startswith(BASE):
        return False
    name = path[len(BASE):]
    if name == 'Access' and req.command == 'POST':
        body = req.json()
        member = [m for m in _members(body.get('EventKey')) if m['UserProfileKEY'] == body.get('Channel')]
        req.send(200, {'IsSuccess': bool(member)})
    elif name == 'UpdateUser' and req.command == 'POST':
        body = req.json()
        member = [m for m in _members(body.get('EventKey'))
                  if m['ERE_EventRegistrationKey'] == body.get('EventRegistrationKey')]
        for m in member:
            _opted_in[(body['EventKey'], m['UserProfileKEY'])] = 1 if str(body.get('Status')) == '1' else 0
        req.send(200, {'IsSuccess': bool(member)})
    elif name == 'Users' and req.command == 'GET':
        event_key = query.get('EventKey', '')
        req.send(200, {'Data': [{
            'UserProfileKEY': m['UserProfileKEY'],
            'ERE_EventRegistrationKey': m['ERE_EventRegistrationKey'],
            'ERE_FirstName': m['FirstName'],
            'ERE_LastName': m['ERE_LastName'],
            'ERE_ProfileImage': m['ERE_ProfileImage'],
            'ProfileImageUpdateDate': m['ProfileImageUpdateDate'],
        } for m in _members(event_key) if _opted_in.get((event_key, m['UserProfileKEY'])) == 1]})
    else:
        return False
    return True
