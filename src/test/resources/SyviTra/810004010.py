from bots.botsconfig import *

structure = [
{ID: 'ST', MIN: 1, MAX: 1, LEVEL: [
    {ID: 'BIG', MIN: 1, MAX: 1},
    {ID: 'N1', MIN: 0, MAX: 200, LEVEL: [
        {ID: 'REF', MIN: 0, MAX: 12},
    ]},
    {ID: 'TDS', MIN: 1, MAX: 1},
    {ID: 'SE', MIN: 1, MAX: 1},
]}
]

recorddefs = {
'ST': [['BOTSID', 'M', 3, 'AN'], ['ST01', 'M', (3, 3), 'ID'], ['ST02', 'M', (4, 9), 'AN']],
'BIG': [
    ['BOTSID', 'M', 3, 'AN'],
    ['BIG01', 'M', (8, 8), 'DT'],
    ['BIG02', 'M', (1, 22), 'AN'],
    ['BIG03', 'C', (8, 8), 'DT'],
    ['BIG04', 'C', (1, 22), 'AN'],
],
'N1': [['BOTSID', 'M', 2, 'AN'], ['N101', 'M', (2, 3), 'ID'], ['N102', 'C', (1, 60), 'AN']],
'REF': [
    ['BOTSID', 'M', 3, 'AN'],
    ['REF01', 'M', (2, 3), 'ID'],
    ['C040', 'C', [
        ['C040.01', 'M', (2, 3), 'ID'],
        ['C040.02', 'M', (1, 30), 'AN'],
    ]],
],
'TDS': [['BOTSID', 'M', 3, 'AN'], ['TDS01', 'M', (1, 15), 'N2']],   # total amount
'SE': [['BOTSID', 'M', 2, 'AN'], ['SE01', 'M', (1, 10), 'N0'], ['SE02', 'M', (4, 9), 'AN']],
}
