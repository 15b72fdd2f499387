insert into Category (category_name) values ('Music')
insert into Category (category_name) values ('Video')
insert into Category (category_name) values ('Picture')
insert into Category (category_name) values ('Document')
