insert into metainfo(ulid, corename, owner, level, effect, edate, rlrank) values(10, '中华人民共和国电子商务法', '全国人民代表大会常务委员会', 1, 1, '2019-01-01', 99.5);
insert into content(ulid, revision, xml) values(10, 1, '<n l="0"><t>中华人民共和国电子商务法</t><n l="1b1"><t>第一条　为了保障电子商务各方主体的合法权益，规范电子商务行为，维护市场秩序，促进电子商务持续健康发展，制定本法。</t></n><n l="1b2"><t>第二条　中华人民共和国境内的电子商务活动，适用本法。本法所称电子商务，是指通过互联网等信息网络销售商品或者提供服务的经营活动。</t></n><n l="1b3"><t>第三条　国家鼓励发展电子商务新业态，创新商业模式，促进电子商务新技术研发和推广应用。</t></n></n>');
insert into corename_ft(docid, corename) values(10, '中华人民共和国 电子 商务 法');
PRAGMA user_version = 2;
