"""Stand-in for the event data service's exhibitor appointment schedules:
GET https://data.service.example/DataService.svc/Event/Exhibitor/Schedules?EventKey=..&ExhibitorKey=..
(the app asks with a double slash after DataService.svc).

Each exhibitor's appointment hours come from exhibitor_schedules.json beside this file, by event
and exhibitor key: a day, its hours (from, to), the slot length in minutes, the places in each slot
and the places already booked per slot start. They are cut into slots and answered as
{"Schedules": [{Date, FormattedDate, StartTime, EndTime, NoOfSlots, ExhibitorAppointmentHeaderKey}]},
NoOfSlots being the places left ("0" when the slot is full). An exhibitor with no hours gets no slots.
"""
import calendar
import json
import os
from datetime import datetime, timedelta

HOSTS = ['data.service.example']
PATH = '/dataservice.svc/event/exhibitor/schedules'

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'exhibitor_schedules.json')) as f:
    HOURS = json.load(f)


def clock(t):
    return t.strftime('%I:%M %p')


def slots(exhibitor_key, hours):
    result = []
    for h in hours:
        day = datetime.strptime(h['day'], '%Y-%m-%d')
        millis = calendar.timegm(day.timetuple()) * 1000
        start = datetime.strptime(h['day'] + ' ' + h['from'], '%Y-%m-%d %H:%M')
        end = datetime.strptime(h['day'] + ' ' + h['to'], '%Y-%m-%d %H:%M')
        step = timedelta(minutes=h['minutes'])
        while start + step <= end:
            booked = h['booked'].get(start.strftime('%H:%M'), 0)
            result.append({
                'Date': '/Date(%d+0000)/' % millis,
                'FormattedDate': day.strftime('%A, %B %d, %Y'),
                'StartTime': clock(start),
                'EndTime': clock(start + step),
                'NoOfSlots': str(max(h['places'] - booked, 0)),
                'ExhibitorAppointmentHeaderKey': '%s-%s' % (exhibitor_key, day.strftime('%Y%m%d')),
            })
            start += step
    return result


def handle(req):
    path, query = req.path_and_query()
    if req.command != 'GET' or path.replace('//', '/').lower() != PATH:
        return False
    event_key, exhibitor_key = query.get('EventKey'), query.get('ExhibitorKey')
    req.send(200, {'Schedules': slots(exhibitor_key, HOURS.get(event_key, {}).get(exhibitor_key, []))})
    return True
